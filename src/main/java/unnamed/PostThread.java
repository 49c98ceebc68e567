/*
 * Sends a form for a FormScreen on a background thread. It first fills the query template with the
 * values of text and link fields whose keys appear in it, builds the URL through the screen, and
 * sets stored credentials named after the screen title. The URL then selects one of three
 * requests: an XML post whose items update the screen, a raw post whose reply is shown, or a form
 * post whose reply drives the login, register, subscribe or default flow named by action. After a
 * successful Profile submission, each field is saved to Storage. The screen is flagged active for
 * the whole run and cleared at the end.
 */
package unnamed;

import java.util.Vector;

import com.widgets.app.ScreenLoader;

/**
 * Holds the form screen, the query template whose placeholders are field keys, and the action word
 * that run compares case-insensitively.
 */
final class PostThread extends Thread
{
    private final FormScreen screen;
    private final String query;
    private final String action;

    PostThread(final FormScreen screen, final String query, final String action) {
        this.screen = screen;
        this.query = query;
        this.action = action;
    }

    public final void run() {
        this.screen.setActive(true);
        String s = this.query;
        String username = "";
        for (int i = 0; i < this.screen.fields.size(); ++i) {
            // The "{title}" field holds the user name, read before a text field is cleared below.
            if (((Widget)this.screen.fields.elementAt(i)).getKey().equals("{title}")) {
                username = ((Widget)this.screen.fields.elementAt(i)).getValue();
            }
            // Only text and link fields with a non-empty key found in the template are
            // substituted.
            if ((((Widget)this.screen.fields.elementAt(i)) instanceof TextWidget || ((Widget)this.screen.fields.elementAt(i)) instanceof LinkWidget) && s.indexOf(((Widget)this.screen.fields.elementAt(i)).getKey()) >= 0 && ((Widget)this.screen.fields.elementAt(i)).getKey().length() > 0) {
                if (((Widget)this.screen.fields.elementAt(i)) instanceof TextWidget) {
                    // Every text field's placeholder gets screen.filterText, which takes a field's
                    // value only while it is empty, and the field is then cleared. With template
                    // q={name}, a text field {name} holding abc and an empty filterText, the query
                    // becomes q=abc.
                    if (this.screen.filterText.length() == 0) {
                        this.screen.filterText = ((Widget)this.screen.fields.elementAt(i)).getValue();
                    }
                    ((Widget)this.screen.fields.elementAt(i)).setValue("");
                    s = StringUtil.replace(s, ((Widget)this.screen.fields.elementAt(i)).getKey(), this.screen.filterText);
                }
                else {
                    // A link field puts its own value in place of its key.
                    s = StringUtil.replace(s, ((Widget)this.screen.fields.elementAt(i)).getKey(), ((Widget)this.screen.fields.elementAt(i)).getValue());
                }
            }
        }
        final String url = this.screen.buildUrl(s, this.screen.filterText);
        new StringBuffer().append("POST: ").append(url).toString();
        try {
            final HttpClient httpClient = new HttpClient(MainMidlet.midlet);
            // Credentials come from Storage entries named after the screen title, such as
            // Stocks_Username and Stocks_Password for a screen titled Stocks.
            HttpClient.setCredentials(Storage.load(new StringBuffer().append(this.screen.title).append("_Username").toString()), Storage.load(new StringBuffer().append(this.screen.title).append("_Password").toString()));
            String loginText = "";
            // This branch leaves loginText empty, so the Profile save at the end runs only after
            // the other two branches.
            if (url.indexOf("response=xml") >= 0) {
                final XmlItemList xmlItemList = new XmlItemList("item", true);
                httpClient.postXml(url, xmlItemList);
                final Vector items2;
                // An empty or missing item list leaves the screen as it is. Otherwise the first
                // key the screen defines, in the order list, value, item, name, decides where the
                // items go; a Map URL, and then a plain list update, come last.
                if ((items2 = xmlItemList.getItems()) != null && !items2.isEmpty()) {
                    if (FormScreen.listKey(this.screen) != null) {
                        this.screen.setListItems(FormScreen.listKey(this.screen), items2);
                    }
                    else if (FormScreen.valueKey(this.screen) != null) {
                        this.screen.setFieldValue(FormScreen.nameKey(this.screen), FormScreen.valueKey(this.screen));
                    }
                    else if (FormScreen.itemKey(this.screen) != null) {
                        this.screen.addItems(FormScreen.itemKey(this.screen), items2);
                    }
                    else if (FormScreen.nameKey(this.screen) != null) {
                        this.screen.replaceItems(FormScreen.nameKey(this.screen), items2);
                    }
                    else if (url.indexOf("Map") >= 0) {
                        XmlNode xmlNode = null;
                        final Vector items3 = items2;
                        if (items3 != null && !items3.isEmpty()) {
                            xmlNode = (XmlNode)items3.firstElement();
                            // The first item's text goes into the ad widget, when there is one,
                            // and its attribute goes to updateFields; the screen then shows the ad
                            // widget alone.
                            if (this.screen.widgetMap.hasWidget("ad")) {
                                this.screen.widgetMap.findWidget("ad").setValue(xmlNode.getText());
                            }
                            final FormScreen screen = this.screen;
                            final String[] array = new String[1];
                            array[0] = xmlNode.getName();
                            final String[] array3 = new String[1];
                            array3[0] = xmlNode.getText();
                            screen.updateFields(new String[] { xmlNode.getAttribute() }, 2);
                        }
                        final Vector elements;
                        (elements = new Vector()).addElement(this.screen.widgetMap.findWidget("ad"));
                        this.screen.setWidgets(elements);
                    }
                    else {
                        this.screen.updateList();
                    }
                }
            }
            else if (url.indexOf(",") >= 0) {
                // A URL containing a comma is posted raw, and the reply is shown as it is.
                loginText = httpClient.postXml(url, null);
                MainMidlet.midlet.showMessage(loginText);
            }
            else {
                loginText = httpClient.postForm(url, null);
                // Success means the reply contains success in any letter case; login and register
                // record the typed user name either way.
                if (this.action.equalsIgnoreCase("login")) {
                    final LoginRequest loginRequest;
                    (loginRequest = new LoginRequest()).setUsername(username);
                    MainMidlet.midlet.setLoginRequest(loginRequest);
                    if (loginText == null) {
                        MainMidlet.midlet.showMessage("Sorry. No response. Please try again later.");
                    }
                    else if (loginText.toLowerCase().indexOf("success") >= 0) {
                        // The target screen's name is the title with Login removed, so StocksLogin
                        // gives Stocks and the user name is kept under Stocks_Username.
                        final String screenName = StringUtil.replace(this.screen.title, "Login", "");
                        Storage.save(new StringBuffer().append(screenName).append("_Username").toString(), username);
                        Panel panel;
                        if ((panel = MainMidlet.midlet.findScreen(screenName)) == null) {
                            // A missing screen is added from a file beside this screen's url: the
                            // text up to the last slash (char 47) plus the name and .xml, so
                            // /res/StocksLogin.xml gives /res/Stocks.xml.
                            MainMidlet.midlet.addScreen(screenName, new StringBuffer().append(this.screen.url.substring(0, this.screen.url.lastIndexOf(47) + 1)).append(screenName).append(".xml").toString(), null, new String[0], new String[0], null, 12570879, 1);
                            panel = MainMidlet.midlet.findScreen(screenName);
                        }
                        if (panel != null) {
                            MainMidlet.midlet.showScreen(panel, true);
                            panel.getItemAt(1);
                        }
                        else {
                            MainMidlet.midlet.showMessage("Sorry. Please try again later.");
                        }
                    }
                    else {
                        MainMidlet.midlet.showMessage(loginText);
                    }
                }
                else if (this.action.equalsIgnoreCase("register")) {
                    final LoginRequest loginRequest;
                    (loginRequest = new LoginRequest()).setUsername(username);
                    MainMidlet.midlet.setLoginRequest(loginRequest);
                    // On success the user name is saved as the Profile user and Home is shown; the
                    // reply is displayed afterwards whether or not it succeeded.
                    if (loginText != null && loginText.toLowerCase().indexOf("success") >= 0) {
                        Storage.save("Profile_Username", username);
                        Panel panel2;
                        if ((panel2 = MainMidlet.midlet.findScreen("Home")) != null) {
                            MainMidlet.midlet.showScreen(panel2, true);
                            panel2.getItemAt(0);
                        }
                        else {
                            MainMidlet.midlet.showMessage("Sorry. Please try again later.");
                        }
                    }
                    MainMidlet.midlet.showMessage(loginText == null ? "Sorry. No response. Please try again later." : loginText);
                }
                else if (this.action.equalsIgnoreCase("Subscribe")) {
                    final String selected;
                    Panel panel3;
                    // The screen name is the selector's current choice; a missing screen is added
                    // from /res/templates/<name>.xml, with the last argument 0 for Add and 1
                    // otherwise.
                    if ((panel3 = MainMidlet.midlet.findScreen(selected = this.screen.selector.getSelected())) == null) {
                        MainMidlet.midlet.addScreen(selected, new StringBuffer().append("/res/templates/").append(selected).append(".xml").toString(), null, new String[0], new String[0], null, 12570879, selected.equals("Add") ? 0 : 1);
                        panel3 = MainMidlet.midlet.findScreen(selected);
                    }
                    if (panel3 != null) {
                        // A found screen is built, shown and styled, in that order.
                        ScreenLoader.screenBuilder.build(panel3, null, null);
                        MainMidlet.midlet.showScreen(panel3, true);
                        ScreenLoader.styleLoader.apply(panel3, "9", null);
                    }
                }
                else {
                    final FormScreen formScreen;
                    // Any other action returns to Home, updates its MyStocks stock widget, and
                    // shows that widget with the secondary one when present, before displaying the
                    // reply.
                    MainMidlet.midlet.showScreen(formScreen = (FormScreen)MainMidlet.midlet.findScreen("Home"), true);
                    final Widget widget = formScreen.getMainWidget().findWidget("MyStocks");
                    final Widget secondary = formScreen.getSecondary();
                    if (widget != null && widget instanceof StockWidget) {
                        ((StockWidget)widget).update();
                    }
                    final Vector elements2 = new Vector();
                    if (widget != null) {
                        elements2.addElement(widget);
                    }
                    if (secondary != null) {
                        elements2.addElement(secondary);
                    }
                    formScreen.setWidgets(elements2);
                    if (formScreen.getMainWidget() instanceof SliderWidget) {
                        ((SliderWidget)formScreen.getMainWidget()).moveTo(1, 1);
                    }
                    MainMidlet.midlet.showMessage(loginText);
                }
            }
            // Only a Profile screen with a success reply saves its fields. Each key is stored
            // without braces, so {city} is stored as city, and the {title} value also becomes the
            // Profile and Credits user name.
            if (this.screen.title.equals("Profile") && loginText != null && loginText.toLowerCase().indexOf("success") >= 0) {
                for (int j = 0; j < this.screen.fields.size(); ++j) {
                    // The cached profile image is reset and reloaded from that field's url only
                    // when the screen has an image key.
                    if (((Widget)this.screen.fields.elementAt(j)).getKey().equals("{ProfileImage}") && FormScreen.imageKey(this.screen) != null) {
                        new ImageCache();
                        ImageCache.reset("ProfileImage", "");
                        new ImageCache();
                        ImageCache.store("ProfileImage", new XmlItem(), ((Widget)this.screen.fields.elementAt(j)).getUrl());
                    }
                    Storage.save(StringUtil.replace(StringUtil.replace(((Widget)this.screen.fields.elementAt(j)).getKey(), "{", ""), "}", ""), ((Widget)this.screen.fields.elementAt(j)).getValue());
                    if (((Widget)this.screen.fields.elementAt(j)).getKey().equals("{title}")) {
                        Storage.save(new StringBuffer().append(this.screen.title).append("_Username").toString(), ((Widget)this.screen.fields.elementAt(j)).getValue());
                        Storage.save("Credits_Username", ((Widget)this.screen.fields.elementAt(j)).getValue());
                    }
                }
                MainMidlet.midlet.findScreen("Home").getItemAt(0);
            }
        }
        catch (Exception ex) {
            // Any failure, including one inside the flows above, ends in a generic message;
            // setActive(false) then runs again below, since the catch does not return.
            this.screen.setActive(false);
            MainMidlet.midlet.showMessage("Sorry. A problem occured while sending information. ");
            ex.printStackTrace();
        }
        this.screen.setActive(false);
    }
}
