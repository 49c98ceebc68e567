/*
 * Sends a reply on its own thread. It marks the owning task's screen as loading and logs in with a
 * username and password read from Encryptor under keys built from that screen's itemTitle. It then
 * sends the query and parses "item" entries from the response. When items come back, it refills
 * whichever view the PortfolioScreen has, shows that screen and a success message; a failure shows
 * an error message instead.
 */
package unnamed;

import java.util.Vector;

final class ReplyThread
  extends Thread
{
  private final String query;
  private final PortfolioScreen portfolioScreen;
  private final ReplyHost owner;
  
  ReplyThread(ReplyHost paramReplyHost, String paramString, PortfolioScreen paramPortfolioScreen)
  {
    this.owner = paramReplyHost;
    this.query = paramString;
    this.portfolioScreen = paramPortfolioScreen;
  }
  
  public final void run()
  {
    try
    {
      RetweetTask.getScreen(ReplyHost.getTask(this.owner)).setLoading(true);
      ResponseParser localResponseParser = new ResponseParser("item", true);
      LoginClient localLoginClient = new LoginClient(BaseScreen.app);
      // For a title "Home" the keys are "Home_Username" and "Home_Password".
      LoginClient.setCredentials(Encryptor.getValue(new StringBuffer().append(RetweetTask.getScreen(ReplyHost.getTask(this.owner)).itemTitle).append("_Username").toString()), Encryptor.getValue(new StringBuffer().append(RetweetTask.getScreen(ReplyHost.getTask(this.owner)).itemTitle).append("_Password").toString()));
      localLoginClient.send(this.query, localResponseParser);
      Vector localVector;
      // A null or empty result leaves the screen unchanged and shows no message.
      if (((localVector = localResponseParser.getItems()) != null) && (!localVector.isEmpty()))
      {
        // refresh whichever view the screen currently shows
        if (this.portfolioScreen.getListView() != null) {
          this.portfolioScreen.fillList(this.portfolioScreen.getListView(), localVector);
        } else if (this.portfolioScreen.getGalleryView() != null) {
          this.portfolioScreen.fillList(this.portfolioScreen.getGalleryView(), localVector);
        } else if (this.portfolioScreen.getDetailView() != null) {
          this.portfolioScreen.fillDetail(this.portfolioScreen.getDetailView(), localVector);
        } else if (this.portfolioScreen.getTextView() != null) {
          this.portfolioScreen.fillText(this.portfolioScreen.getTextView(), localVector);
        } else {
          this.portfolioScreen.reload();
        }
        BaseScreen.app.show(this.portfolioScreen, false);
        BaseScreen.app.showMessage("Replied successfully!");
      }
      RetweetTask.getScreen(ReplyHost.getTask(this.owner)).setLoading(false);
    }
    catch (Exception localException)
    {
      BaseScreen.app.showMessage(new StringBuffer().append("Sorry. Could not reply: ").append(localException.getMessage()).toString());
    }
    // Runs after the try as well, so the loading flag is cleared after a failure too.
    RetweetTask.getScreen(ReplyHost.getTask(this.owner)).setLoading(false);
  }
}
