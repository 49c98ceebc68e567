package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import com.widgets.app.WidgetApp;

/**
 * The reply box's CommandListener: both commands return to the item screen, with the options menu
 * that MainScreen took off it when the reply began; Ok also posts the typed reply to the data server, on a ReplyThread that shows the Twitter list it answers with.
 */
final class ReplyHost implements CommandListener
{
    private final RetweetTask task;
    private final TextBox box;

    ReplyHost(final RetweetTask task, final TextBox box) {
        this.task = task;
        this.box = box;
    }

    public void commandAction(final Command command, final Displayable displayable) {
        final MainScreen screen = RetweetTask.getScreen(this.task);
        BaseScreen.app.show(screen, false);
        screen.addWidget(screen.optionsMenu);
        if (command.getCommandType() == Command.OK) {
            final PortfolioScreen twitterPage = (PortfolioScreen) BaseScreen.app.getScreen("Twitter");
            final String url = WidgetApp.baseUrl + "data?type=post&widget=Twitter&id=" + MainScreen.getListType(screen) + "&category=" + RetweetTask.getCategory(this.task) + "&response=xml" + "&q=" + Encryptor.getValue(twitterPage.getName() + "_Username") + "&z=" + Encryptor.getValue(twitterPage.getName() + "_Password") + "&text=" + StringUtil.encode(this.box.getString());
            new ReplyThread(this, url, twitterPage).start();
        }
    }

    static RetweetTask getTask(final ReplyHost host) {
        return host.task;
    }
}
