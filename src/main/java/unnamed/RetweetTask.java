package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

final class RetweetTask extends Thread {

    private final MainScreen widget;
    private final String category;

    RetweetTask(MainScreen widget, String category) {
        this.widget = widget;
        this.category = category;
    }

    public final void run() {
        try {
            if (this.category.equals("reply")) {
                TextBox box = new TextBox("", "", 255, 0);
                Command okCommand = new Command("Ok", 4, 1);
                Command cancelCommand = new Command("Cancel", 2, 1);
                box.addCommand(okCommand);
                box.addCommand(cancelCommand);
                box.setCommandListener(new ReplyHost(this, box));
                BaseScreen.navigator.getDisplay().setCurrent(box);
            } else {
                this.widget.setBusy(true);
                PortfolioScreen twitterPage = (PortfolioScreen) BaseScreen.navigator.getPage("Twitter");
                String url = "http://widgets.example:8080/data?type=post&widget=Twitter&id=" + MainScreen.getListType(widget) + "&category=" + category + "&response=xml" + "&q=" + Encryptor.encrypt(twitterPage.getAccountName() + "_Username") + "&z=" + Encryptor.encrypt(twitterPage.getAccountName() + "_Password");
                ResponseParser response = new ResponseParser("item", true);
                LoginClient client = new LoginClient(BaseScreen.navigator);
                String loginName = Encryptor.encrypt(this.widget.widgetName + "_Username");
                String password = Encryptor.encrypt(this.widget.widgetName + "_Password");
                LoginClient.login(loginName, password);
                client.fetch(url, response);
                Vector feedItems;
                if ((feedItems = response.getItems()) != null && !feedItems.isEmpty()) {
                    if (twitterPage.getPrimaryTarget() != null) {
                        twitterPage.appendItems(twitterPage.getPrimaryTarget(), feedItems);
                    } else if (twitterPage.getSecondaryTarget() != null) {
                        twitterPage.appendItems(twitterPage.getSecondaryTarget(), feedItems);
                    } else if (twitterPage.getTertiaryTarget() != null) {
                        twitterPage.appendItemsSorted(twitterPage.getTertiaryTarget(), feedItems);
                    } else if (twitterPage.getQuaternaryTarget() != null) {
                        twitterPage.appendItemsFiltered(twitterPage.getQuaternaryTarget(), feedItems);
                    } else {
                        twitterPage.clearResults();
                    }

                    BaseScreen.navigator.showPage(twitterPage, false);
                    BaseScreen.navigator.showMessage("Retweeted successfully!");
                }

                this.widget.setBusy(false);
            }
        } catch (Exception e) {
            BaseScreen.navigator.showMessage("Sorry. Could not retweet: " + e.getMessage());
        }

    }

   static MainScreen getWidget(RetweetTask task) {
      return task.widget;
   }

   static String getCategory(RetweetTask task) {
      return task.category;
   }
}
