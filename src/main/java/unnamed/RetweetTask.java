/*
 * Runs a retweet or reply action for a MainScreen on its own thread. For the "reply" category it
 * only puts up a text box with Ok and Cancel, handing this task and the box to ReplyHost. Any
 * other category is posted to the server with the list id and stored credentials, and the items
 * that come back refill the Twitter page's first available view before that page is shown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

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
                // Accepts up to 255 characters of any kind.
                TextBox box = new TextBox("", "", 255, TextField.ANY);
                Command okCommand = new Command("Ok", Command.OK, 1);
                Command cancelCommand = new Command("Cancel", Command.BACK, 1);
                box.addCommand(okCommand);
                box.addCommand(cancelCommand);
                box.setCommandListener(new ReplyHost(this, box));
                BaseScreen.app.getDisplay().setCurrent(box);
            } else {
                this.widget.setBusy(true);
                PortfolioScreen twitterPage = (PortfolioScreen) BaseScreen.app.getScreen("Twitter");
                // The credentials in the query are looked up by the Twitter page's name, while the
                // login below uses this widget's item title as its key prefix.
                String url = "http://widgets.example:8080/data?type=post&widget=Twitter&id=" + MainScreen.getListType(widget) + "&category=" + category + "&response=xml" + "&q=" + Encryptor.getValue(twitterPage.getName() + "_Username") + "&z=" + Encryptor.getValue(twitterPage.getName() + "_Password");
                ResponseParser response = new ResponseParser("item", true);
                LoginClient client = new LoginClient(BaseScreen.app);
                String loginName = Encryptor.getValue(this.widget.itemTitle + "_Username");
                String password = Encryptor.getValue(this.widget.itemTitle + "_Password");
                LoginClient.setCredentials(loginName, password);
                client.send(url, response);
                Vector feedItems;
                // When the response has no items, nothing is refilled or announced, but busy is
                // still cleared below.
                if ((feedItems = response.getItems()) != null && !feedItems.isEmpty()) {
                    // Tries the list, gallery, detail and text views in that order and fills only
                    // the first one present; with none present, the page reloads.
                    if (twitterPage.getListView() != null) {
                        twitterPage.fillList(twitterPage.getListView(), feedItems);
                    } else if (twitterPage.getGalleryView() != null) {
                        twitterPage.fillList(twitterPage.getGalleryView(), feedItems);
                    } else if (twitterPage.getDetailView() != null) {
                        twitterPage.fillDetail(twitterPage.getDetailView(), feedItems);
                    } else if (twitterPage.getTextView() != null) {
                        twitterPage.fillText(twitterPage.getTextView(), feedItems);
                    } else {
                        twitterPage.reload();
                    }

                    BaseScreen.app.show(twitterPage, false);
                    BaseScreen.app.showMessage("Retweeted successfully!");
                }

                this.widget.setBusy(false);
            }
        } catch (Exception e) {
            this.widget.setBusy(false);
            BaseScreen.app.showMessage("Sorry. Could not retweet: " + e.getMessage());
        }

    }

   /**
    * These static accessors let other classes in the package read the task's widget and category.
    */
   static MainScreen getScreen(RetweetTask task) {
      return task.widget;
   }

   static String getCategory(RetweetTask task) {
      return task.category;
   }
}
