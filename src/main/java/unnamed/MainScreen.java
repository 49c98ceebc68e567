/*
 * Shows one item on a screen. The constructor lays out an info box, a content panel holding a
 * title box, a status item and a hidden options menu, and showItem fills them with an item's
 * texts, colors and image before starting an ItemLoader thread. Key presses go first to the
 * focused widget, and otherwise move focus or trigger the soft keys. Type-1 events are dispatched
 * in handleEvent on the selected menu item's text: opening links, sharing, saving to or deleting
 * from a record store, or replying. onMenuChanged("") toggles the options menu, onBack resets the
 * texts and leaves the screen, and static accessors expose the private fields to other classes in
 * the package.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.widgets.app.WidgetApp;

public final class MainScreen
  extends BaseScreen
{
  /**
   * Codes for the mode passed to showItem. After an action the options menu is removed only for
   * modes 1, 2, 3, 4 and 9, so MODE_SHARE (5) and any other mode keep it.
   */
  public static int ACTION_NONE = 0;
  public static int MODE_OPTIONS = 1;
  public static int MODE_LIST = 2;
  public static int MODE_DETAIL = 3;
  public static int MODE_PREVIEW = 4;
  public static int MODE_SHARE = 5;
  public static int MODE_PORTFOLIO = 9;
  /**
   * Set by showItem. listName and listType name the record store used by the add and remove
   * actions: listName "News" with listType "Top" gives "News_TopPortfolio" when adding to a
   * portfolio.
   */
  private String listType;
  private String listName;
  private String itemUrl;
  private String itemLink;
  /**
   * Last int argument of showItem, compared with the MODE_ constants.
   */
  private int mode;
  private MenuItem statusItem;
  private ContentPanel contentPanel;
  private InfoBox infoBox;
  private InfoBox titleBox;
  private String itemSource;
  /**
   * Nothing in this class changes it except setBusy; it is read through isBusy.
   */
  private boolean busy = false;
  /**
   * Created once per screen and handed out by getImageCache.
   */
  private ImageCache imageCache = new ImageCache();
  
  /**
   * Builds the widget tree once; showItem later only recolors and refills it. The info box must be
   * sized and positioned before the content panel, because the panel's size and position are
   * computed from the info box's bounds and the header's y.
   */
  public MainScreen(WidgetApp paramApp, String paramString)
  {
    super(paramApp, paramString);
    setTitle("");
    setSubtitle("");
    this.container.setSize(this.height + 1, this.width);
    this.container.setEnabled(true);
    this.statusItem = new MenuItem("");
    this.statusItem.setFocusable(true);
    this.statusItem.setVisible(true);
    this.infoBox = new InfoBox();
    this.infoBox.setText("Loading..");
    this.infoBox.setFont(this.plainFont);
    this.infoBox.setMultiline(true);
    this.infoBox.setEnabled(false);
    this.infoBox.setCentered(true);
    // room for two lines of text
    this.infoBox.setSize(getPadding() + 2, (this.infoBox.getFont().getHeight() << 1) + 1);
    this.infoBox.setPosition(-1, -1);
    this.infoBox.setMargin(3);
    this.titleBox = new InfoBox();
    this.titleBox.setFont(this.smallFont);
    this.titleBox.setText("...");
    this.contentPanel = new ContentPanel("", null, null, this.titleBox);
    // the panel fills the space between the info box and the header
    this.contentPanel.setSize(this.infoBox.getWidth(), this.header.getY() - (this.infoBox.getY() + this.infoBox.getHeight()) + this.titleBox.getFont().getHeight());
    this.contentPanel.setPosition(this.infoBox.getX(), this.infoBox.getY() + this.infoBox.getHeight());
    addWidget(this.container);
    this.container.add(this.contentPanel);
    // Any exception while building the menus is only logged; the header, footer, menu bar and
    // toolbar below are still added.
    try
    {
      // The two entries passed to addMenuItems; their titles "Open" and "Share" are texts that
      // handleEvent dispatches on.
      Vector localVector = new Vector();
      PortfolioItem localOpenItem = new PortfolioItem();
      PortfolioItem localShareItem = new PortfolioItem();
      localOpenItem.setTitle("Open");
      localOpenItem.setImageUrl("/res/ic_menu_view.png");
      localShareItem.setTitle("Share");
      localShareItem.setImageUrl("/res/ic_menu_share.png");
      localVector.addElement(localOpenItem);
      localVector.addElement(localShareItem);
      // The context menu starts empty and is nested as the second entry of the options menu.
      this.contextMenu = new OptionsMenu("cont1", new String[0], new MenuEntry[0]);
      this.contextMenu.setEnabled(true);
      this.contextMenu.setMenuSize(getPadding() + 5, getMenuHeight());
      this.contextMenu.setMenuOffset(0, getMenuHeight());
      this.contextMenu.setEnabled(true);
      this.optionsMenu = new OptionsMenu("Options", new String[] { "", "" }, new MenuEntry[] { new MenuEntry("c4"), this.contextMenu });
      // The offset starts at twice the header height minus 2, adds 2 when width is not above
      // height, and subtracts width / 200 when width exceeds 300. A 20-pixel header on 240x320
      // gives 40 - 2 + 2 - 0 = 40; on 400x240 it gives 40 - 2 + 0 - 2 = 36.
      addMenuItems(localVector, (this.header.getHeight() << 1) - 2 + (this.width > this.height ? 0 : 2) - (this.width > 300 ? this.width / 200 : 0));
      this.optionsMenu.setPosition(0, 0);
      addWidget(this.optionsMenu);
      // The options menu starts disabled and unfocused, and onMenuChanged("") slides it in later.
      this.optionsMenu.setEnabled(false);
      this.optionsMenu.setFocused(false);
    }
    catch (Exception localException)
    {
      Log.error(localException.toString());
    }
    addWidget(this.header);
    addWidget(this.footer);
    addWidget(this.menuBar);
    addWidget(this.toolbar);
    this.toolbar.setText("Options");
  }
  
  /**
   * Stores the item and starts loading it. The arguments in order are: list type, list name,
   * title, source, link, image url, icon, title-box text color, info text color, background color,
   * highlight color and mode. The return value is always the empty string.
   */
  public final Object showItem(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, Image paramImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    this.listType = paramString1;
    this.listName = paramString2;
    this.itemTitle = paramString3;
    this.itemSource = paramString4;
    this.itemLink = paramString5;
    this.itemUrl = paramString6;
    this.mode = paramInt5;
    // A failure while configuring the widgets is only logged, and loading below still starts.
    try
    {
      this.container.setBackgroundColor(paramInt3);
      this.statusItem.setBackgroundColor(paramInt3);
      this.statusItem.setHighlightColor(paramInt4);
      this.statusItem.setEventHandler(this);
      this.statusItem.setPanel(this);
      // Resets the previous item's title. The empty link also stops a title-box selection from
      // opening anything, because handleEvent requires a non-empty link.
      this.titleBox.setText("...");
      this.titleBox.setLink("");
      this.titleBox.setPanel(this);
      this.titleBox.setEventHandler(this);
      this.contentPanel.setEventHandler(this);
      this.contentPanel.setPanel(this);
      this.infoBox.setText(paramString3);
      this.infoBox.setTextColor(paramInt2);
      this.infoBox.setBackgroundColor(paramInt4);
      this.infoBox.setImage(paramImage);
      // The info box only grows, and only when the image plus 5 pixels is taller than it. The
      // content panel is then resized and moved with the constructor's formula. A 40-pixel image
      // in a 33-pixel box makes the box 45 high, and nothing here shrinks it back for a smaller
      // image.
      if ((paramImage != null) && (paramImage.getHeight() + 5 > this.infoBox.getHeight()))
      {
        this.infoBox.setSize(this.infoBox.getWidth(), paramImage.getHeight() + 5);
        this.contentPanel.setContent(this.titleBox);
        this.contentPanel.setSize(this.infoBox.getWidth(), this.header.getY() - (this.infoBox.getY() + this.infoBox.getHeight()) + this.titleBox.getFont().getHeight());
        this.contentPanel.setPosition(this.infoBox.getX(), this.infoBox.getY() + this.infoBox.getHeight());
      }
      // These checks let showItem run again for a new item without adding the same widget twice.
      if (!this.container.contains(this.infoBox)) {
        this.container.add(this.infoBox);
      }
      if (!this.container.contains(this.statusItem)) {
        this.container.add(this.statusItem);
      }
      this.titleBox.setTextColor(paramInt1);
      this.contentPanel.setBackgroundColor(paramInt3);
      if (!this.container.contains(this.contentPanel)) {
        this.container.add(this.contentPanel);
      }
    }
    catch (Exception localException)
    {
      Log.error(localException.toString());
    }
    // Loading is flagged before the thread starts. The thread receives the title, source, list
    // name, mode, link and list type.
    setLoading(true);
    new ItemLoader(this, paramString3, paramString4, paramString2, paramInt5, paramString5, paramString1).start();
    return "";
  }
  
  /**
   * Lets the base screen handle the press, then always reports it as unhandled.
   */
  public final boolean pointerPressed(int paramInt1, int paramInt2)
  {
    super.pointerPressed(paramInt1, paramInt2);
    return false;
  }
  
  /**
   * Routes a key in steps, each running only while no earlier step returned true. A focused widget
   * that is not a MenuEntry gets the game action first, then a focused MenuEntry, then the arrow
   * keys move focus, and finally the soft keys open the menu or go back.
   */
  public final void handleKey(int paramInt)
  {
    int localAction = gameAction(paramInt);
    Widget localWidget = this.focused;
    boolean bool = false;
    if ((this.focused != null) && (!(this.focused instanceof MenuEntry))) {
      bool = this.focused.handleGameAction(localAction, paramInt);
    }
    if (!bool)
    {
      if ((localWidget instanceof MenuEntry)) {
        bool = localWidget.handleGameAction(localAction, paramInt);
      }
      // Focus moves only while the options menu sits below this threshold: UP and LEFT go back,
      // DOWN and RIGHT go forward.
      if ((!bool) && (this.optionsMenu.getY() > getMenuHeight() - 10))
      {
        if (localAction == Canvas.UP) {
          localWidget = previousWidget(this.focused);
        }
        if (localAction == Canvas.DOWN) {
          localWidget = nextWidget(this.focused);
        }
        if (localAction == Canvas.LEFT) {
          localWidget = previousWidget(this.focused);
        }
        if (localAction == Canvas.RIGHT) {
          localWidget = nextWidget(this.focused);
        }
      }
      // The old widget loses focus before the new one gains it, so two widgets never show focus at
      // once. A menu that took the key may have moved the focus itself, and keeps it so.
      if ((!bool) && (localWidget != this.focused))
      {
        this.focused.setFocused(false);
        this.focused = localWidget;
        this.focused.setFocused(true);
        refresh();
      }
      // The left soft key passes its label to onMenuChanged. The right soft key passes its label
      // to onBack, which acts only on "" or "Back".
      if ((!bool) && (paramInt == this.softKeyLeft) && (this.leftLabel != null)) {
        onMenuChanged(this.leftLabel);
      }
      if ((!bool) && (paramInt == this.softKeyRight) && (this.rightLabel != null)) {
        onBack(this.rightLabel);
      }
    }
  }
  
  /**
   * Handles only type-1 events. For a MenuItem source the branches are tried in order on its text,
   * and true is returned even when none matches. An InfoBox source with a non-empty link opens
   * that link. Every other event returns false.
   */
  public final boolean handleEvent(UiEvent paramEvent)
  {
    if (paramEvent.getType() == 1)
    {
      if ((paramEvent.getSource() instanceof MenuItem))
      {
        MenuItem localMenuItem = (MenuItem)paramEvent.getSource();
        if (localMenuItem.getText().equals("Open"))
        {
          String localMessage = new StringBuffer().append("Opening:").append(this.itemLink.indexOf("http://") >= 0 ? this.itemLink.substring(this.itemLink.indexOf("http://")) : this.itemLink).toString();
          System.out.println(localMessage);
          this.app.openUrl(this.itemLink.indexOf("http://") >= 0 ? this.itemLink.substring(this.itemLink.indexOf("http://")) : this.itemLink, true);
        }
        else if (localMenuItem.getText().equals("Map"))
        {
          System.out.println("Opening map..");
          // Looks up the map screen by name and loads one entry from the item title, the title box
          // text and the link. The cast fails if that screen is not a MapPage.
          Panel localScreen = this.app.getScreen("Google Maps");
          ((MapPage)localScreen).loadMap(new String[] { this.itemTitle }, new String[] { this.titleBox.getText() }, new String[] { this.itemLink }, 2);
          this.app.show(localScreen, true);
        }
        else if (!localMenuItem.getLink().equals(""))
        {
          // This branch catches any item other than Open and Map that carries a link. Share, Add
          // and the later branches are therefore reached only by items with an empty link.
          String localMessage = new StringBuffer().append("Opening : ").append(localMenuItem.getLink()).toString();
          System.out.println(localMessage);
          this.app.openUrl(localMenuItem.getLink(), false);
        }
        else if (localMenuItem.getText().equals("Share"))
        {
          // The Share screen is created from /res/templates/Share.xml on first use and reused
          // afterwards.
          Panel localScreen = this.app.getScreen(localMenuItem.getText());
          if (localScreen == null)
          {
            this.app.createScreen(localMenuItem.getText(), new StringBuffer().append("/res/templates/").append(localMenuItem.getText()).append(".xml").toString(), new SearchResult(), new String[0], new String[0], null, 12570879, 1);
            localScreen = this.app.getScreen(localMenuItem.getText());
          }
          if (localScreen != null)
          {
            WidgetApp.searchService.register(localScreen, null, null);
            this.app.show(localScreen, true);
            // After navigation opens it, its form gets this item's title, source and list name as
            // category; the casts require a PortfolioScreen.
            WidgetApp.navigation.open(localScreen, "9", null);
            ((PortfolioScreen)localScreen).getForm().setTitle(this.itemTitle);
            ((PortfolioScreen)localScreen).getForm().setSource(this.itemSource);
            ((PortfolioScreen)localScreen).getForm().setCategory(this.listName);
          }
        }
        else if (localMenuItem.getText().equals("Back"))
        {
          onBack("Back");
        }
        else if (localMenuItem.getText().equalsIgnoreCase("Add"))
        {
          // The subscription runs on its own thread, and the menu is removed at once without
          // waiting for it.
          new SubscribeTask(this).start();
          if ((this.mode == MODE_LIST) || (this.mode == MODE_DETAIL) || (this.mode == MODE_OPTIONS) || (this.mode == MODE_PORTFOLIO) || (this.mode == MODE_PREVIEW)) {
            removeWidget(this.optionsMenu);
          }
        }
        else if (localMenuItem.getText().equalsIgnoreCase("Add to Portfolio"))
        {
          // Save failures are only logged, including a missing list-name screen, which fails at
          // setState. The menu removal below runs either way.
          try
          {
            PortfolioItem localItem = new PortfolioItem();
            localItem.setId("0");
            localItem.setTitle(this.itemTitle);
            localItem.setSource(this.itemSource);
            localItem.setLink(this.itemLink);
            localItem.setImageUrl(this.itemUrl);
            // Saved with id "0" to listName + "_" + listType + "Portfolio". The list-name screen
            // is then shown in state 1, this screen is refreshed, and the list selection is set to
            // 1, 1.
            new RecordStoreRepository().saveRecord(new StringBuffer().append(this.listName).append("_").append(this.listType).append("Portfolio").toString(), localItem);
            String localMessage = new StringBuffer().append(this.itemTitle).append(" added to ").append(this.listName).append(" portfolio.").toString();
            System.out.println(localMessage);
            PortfolioScreen localPortfolioScreen = (PortfolioScreen)this.app.getScreen(this.listName);
            localPortfolioScreen.setState(1);
            this.app.show(localPortfolioScreen, true);
            this.app.refreshScreen(getName());
            if (localPortfolioScreen.getListView() != null) {
              localPortfolioScreen.getListView().setSelection(1, 1);
            }
          }
          catch (Exception localException)
          {
            Log.error(localException.toString());
          }
          if ((this.mode == MODE_LIST) || (this.mode == MODE_DETAIL) || (this.mode == MODE_OPTIONS) || (this.mode == MODE_PORTFOLIO) || (this.mode == MODE_PREVIEW)) {
            removeWidget(this.optionsMenu);
          }
        }
        else if (localMenuItem.getText().equalsIgnoreCase("Add to Fantasy"))
        {
          try
          {
            PortfolioItem localItem = new PortfolioItem();
            localItem.setId("0");
            localItem.setTitle(this.itemTitle);
            localItem.setSource(this.itemSource);
            localItem.setLink(this.itemLink);
            localItem.setImageUrl(this.itemUrl);
            // Same steps as the portfolio branch, but the store name ends in "Fantasy".
            new RecordStoreRepository().saveRecord(new StringBuffer().append(this.listName).append("_").append(this.listType).append("Fantasy").toString(), localItem);
            String localMessage = new StringBuffer().append(this.itemTitle).append(" added to ").append(this.listName).append(" fantasy.").toString();
            System.out.println(localMessage);
            PortfolioScreen localPortfolioScreen = (PortfolioScreen)this.app.getScreen(this.listName);
            localPortfolioScreen.setState(1);
            this.app.show(localPortfolioScreen, true);
            this.app.refreshScreen(getName());
            if (localPortfolioScreen.getListView() != null) {
              localPortfolioScreen.getListView().setSelection(1, 1);
            }
          }
          catch (Exception localException)
          {
            Log.error(localException.toString());
          }
          if ((this.mode == MODE_LIST) || (this.mode == MODE_DETAIL) || (this.mode == MODE_OPTIONS) || (this.mode == MODE_PORTFOLIO) || (this.mode == MODE_PREVIEW)) {
            removeWidget(this.optionsMenu);
          }
        }
        else if ((localMenuItem.getText().equalsIgnoreCase("Remove")) && (this.listType.endsWith("Portfolio")))
        {
          try
          {
            PortfolioItem localItem = new PortfolioItem();
            localItem.setId("0");
            localItem.setTitle(this.itemTitle);
            localItem.setSource(this.itemSource);
            localItem.setLink(this.itemLink);
            localItem.setImageUrl(this.itemUrl);
            // The list type already ends in "Portfolio" (or "Fantasy" below), so it names the store
            // the item was added to; deleteMatching finds the item there by its title.
            new RecordStoreRepository().deleteMatching(new StringBuffer().append(this.listName).append("_").append(this.listType).toString(), localItem);
            String localMessage = new StringBuffer().append(this.itemTitle).append(" removed from ").append(this.listName).append(" portfolio.").toString();
            System.out.println(localMessage);
            PortfolioScreen localPortfolioScreen = (PortfolioScreen)this.app.getScreen(this.listName);
            localPortfolioScreen.setState(1);
            this.app.show(localPortfolioScreen, true);
            this.app.refreshScreen(getName());
            if (localPortfolioScreen.getListView() != null) {
              localPortfolioScreen.getListView().setSelection(1, 1);
            }
          }
          catch (Exception localException)
          {
            Log.error(localException.toString());
          }
          if ((this.mode == MODE_LIST) || (this.mode == MODE_DETAIL) || (this.mode == MODE_OPTIONS) || (this.mode == MODE_PORTFOLIO) || (this.mode == MODE_PREVIEW)) {
            removeWidget(this.optionsMenu);
          }
        }
        else if ((localMenuItem.getText().equalsIgnoreCase("Remove")) && (this.listType.endsWith("Fantasy")))
        {
          try
          {
            PortfolioItem localItem = new PortfolioItem();
            localItem.setId("0");
            localItem.setTitle(this.itemTitle);
            localItem.setSource(this.itemSource);
            localItem.setLink(this.itemLink);
            localItem.setImageUrl(this.itemUrl);
            // Same delete for a list type ending in "Fantasy". A "Remove" whose list type ends in
            // neither suffix matches no branch and does nothing.
            new RecordStoreRepository().deleteMatching(new StringBuffer().append(this.listName).append("_").append(this.listType).toString(), localItem);
            String localMessage = new StringBuffer().append(this.itemTitle).append(" removed from ").append(this.listName).append(" fantasy.").toString();
            System.out.println(localMessage);
            PortfolioScreen localPortfolioScreen = (PortfolioScreen)this.app.getScreen(this.listName);
            localPortfolioScreen.setState(1);
            this.app.show(localPortfolioScreen, true);
            this.app.refreshScreen(getName());
            if (localPortfolioScreen.getListView() != null) {
              localPortfolioScreen.getListView().setSelection(1, 1);
            }
          }
          catch (Exception localException)
          {
            Log.error(localException.toString());
          }
          if ((this.mode == MODE_LIST) || (this.mode == MODE_DETAIL) || (this.mode == MODE_OPTIONS) || (this.mode == MODE_PORTFOLIO) || (this.mode == MODE_PREVIEW)) {
            removeWidget(this.optionsMenu);
          }
        }
        else if (localMenuItem.getText().equals("Apply"))
        {
          // the address is the last word of the link
          String localName = this.itemLink.lastIndexOf(' ') > 0 ? this.itemLink.substring(this.itemLink.lastIndexOf(' ') + 1) : this.itemLink;
          // When a link's only space is its first character, the split above is skipped because
          // lastIndexOf returns 0, and that space is dropped here: " pics/a.jpg" becomes
          // "pics/a.jpg".
          String localPath = localName.startsWith(" ") ? localName.substring(1) : localName;
          // relative paths get the base address in front
          String localUrl = (!localPath.startsWith("http")) && (!localPath.startsWith("/")) ? new StringBuffer().append(WidgetApp.baseUrl).append(localPath).toString() : localPath;
          System.out.println(localUrl);
          new WidgetWallpaperLoader(this, localUrl).start();
        }
        else if ((localMenuItem.getText().equals("Retweet")) || (localMenuItem.getText().equals("Reply")) || (localMenuItem.getText().equals("Favourite")))
        {
          // The lowercased label ("retweet", "reply" or "favourite") tells RetweetTask which
          // action to run.
          String localAction = localMenuItem.getText().toLowerCase();
          new RetweetTask(this, localAction).start();
          if ((this.mode == MODE_LIST) || (this.mode == MODE_DETAIL) || (this.mode == MODE_OPTIONS) || (this.mode == MODE_PORTFOLIO) || (this.mode == MODE_PREVIEW)) {
            removeWidget(this.optionsMenu);
          }
        }
        // While the options menu's y is still below getMenuHeight() - 10, the empty label is
        // passed to onMenuChanged, which toggles the menu.
        if (this.optionsMenu.getY() < getMenuHeight() - 10) {
          onMenuChanged("");
        }
        return true;
      }
      if (((paramEvent.getSource() instanceof InfoBox)) && (((InfoBox)paramEvent.getSource()).getLink().length() > 0))
      {
        String localMessage = new StringBuffer().append("Opening:").append(((InfoBox)paramEvent.getSource()).getLink()).toString();
        System.out.println(localMessage);
        this.app.openUrl(((InfoBox)paramEvent.getSource()).getLink(), true);
        return true;
      }
    }
    return false;
  }
  
  /**
   * Only the empty label toggles the options menu, and only once the menu and container exist.
   * Opening slides the menu in, enables it and the context menu, focuses it and disables the
   * container. Closing reverses this and focuses the widget after the menu, or
   * WidgetApp.defaultFocus when there is none. Either branch refreshes the screen by name.
   */
  public final void onMenuChanged(String paramString)
  {
    super.onMenuChanged(paramString);
    if ((paramString.equals("")) && (this.optionsMenu != null) && (this.container != null))
    {
      if ((!this.optionsMenu.isShown()) && (this.focused != this.optionsMenu))
      {
        this.optionsMenu.slide(1, 0);
        this.optionsMenu.setEnabled(true);
        this.contextMenu.setEnabled(true);
        this.optionsMenu.setFocused(true);
        setFocus(this.optionsMenu);
        this.container.setEnabled(false);
      }
      else
      {
        this.container.setEnabled(true);
        this.optionsMenu.setEnabled(false);
        this.contextMenu.setEnabled(false);
        Widget localWidget;
        if ((localWidget = nextWidget(this.optionsMenu)) == null)
        {
          WidgetApp.defaultFocus.setEnabled(true);
          setFocus(WidgetApp.defaultFocus);
        }
        else
        {
          setFocus(localWidget);
        }
        this.optionsMenu.slide(-1, 0);
      }
      this.app.refreshScreen(getName());
    }
  }
  
  /**
   * Acts only on "" or "Back". It stops loading, resets both texts to "...", closes the options
   * menu and removes it in modes 1 to 4 and 9. It then shows the app's "back" screen, or "Home"
   * when that screen is this one.
   */
  public final void onBack(String paramString)
  {
    super.onBack(paramString);
    // A null label returns after the base handling, so the equals calls below never see null.
    if (paramString == null) {
      return;
    }
    if ((paramString.equals("")) || (paramString.equals("Back")))
    {
      setLoading(false);
      this.infoBox.setText("...");
      this.titleBox.setText("...");
      if (this.optionsMenu != null)
      {
        this.container.setEnabled(true);
        setFocus(this.container);
        this.optionsMenu.setEnabled(false);
        this.optionsMenu.slide(-1, 0);
        this.optionsMenu.setFocused(false);
        if ((this.mode == MODE_LIST) || (this.mode == MODE_DETAIL) || (this.mode == MODE_OPTIONS) || (this.mode == MODE_PORTFOLIO) || (this.mode == MODE_PREVIEW)) {
          removeWidget(this.optionsMenu);
        }
      }
      Panel localScreen;
      if ((localScreen = this.app.getScreen("back")) == this) {
        this.app.showScreen("Home");
      } else {
        this.app.show(localScreen, true);
      }
      this.app.refreshScreen(getName());
    }
  }
  
  /**
   * Paints the toolbar and menu bar after the base paint, and only while they are still added, so
   * they are drawn over whatever the base paint drew.
   */
  public final void paint(Graphics paramGraphics)
  {
    super.paint(paramGraphics);
    if (containsWidget(this.toolbar)) {
      this.toolbar.paint(paramGraphics);
    }
    if (containsWidget(this.menuBar)) {
      this.menuBar.paint(paramGraphics);
    }
  }
  
  /**
   * Static accessors let other classes in the package reach private fields. Several size accessors
   * return the screen's width or height field under different names.
   */
  static InfoBox getInfoBox(MainScreen paramMainScreen)
  {
    return paramMainScreen.infoBox;
  }
  
  static MenuItem getStatusItem(MainScreen paramMainScreen)
  {
    return paramMainScreen.statusItem;
  }
  
  static InfoBox getTitleBox(MainScreen paramMainScreen)
  {
    return paramMainScreen.titleBox;
  }
  
  static ContentPanel getContentPanel(MainScreen paramMainScreen)
  {
    return paramMainScreen.contentPanel;
  }
  
  static int getBoundsWidth(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static int getBoundsHeight(MainScreen paramMainScreen)
  {
    return paramMainScreen.height;
  }
  
  static int getCanvasWidth(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static int getCanvasHeight(MainScreen paramMainScreen)
  {
    return paramMainScreen.height;
  }
  
  static int getViewWidth(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static int getViewHeight(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static boolean isBusy(MainScreen paramMainScreen)
  {
    return paramMainScreen.busy;
  }
  
  /**
   * Stores the flag and returns the value just stored.
   */
  static boolean setBusy(MainScreen paramMainScreen, boolean paramBoolean)
  {
    return paramMainScreen.busy = paramBoolean;
  }
  
  static int getRowWidth(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static int getRowHeight(MainScreen paramMainScreen)
  {
    return paramMainScreen.height;
  }
  
  static int getColumnWidth(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static int getColumnHeight(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static int getGapWidth(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static int getGapHeight(MainScreen paramMainScreen)
  {
    return paramMainScreen.height;
  }
  
  static int getMarginWidth(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static int getMarginHeight(MainScreen paramMainScreen)
  {
    return paramMainScreen.width;
  }
  
  static String getItemSource(MainScreen paramMainScreen)
  {
    return paramMainScreen.itemSource;
  }
  
  static String getItemLink(MainScreen paramMainScreen)
  {
    return paramMainScreen.itemLink;
  }
  
  static String getItemUrl(MainScreen paramMainScreen)
  {
    return paramMainScreen.itemUrl;
  }
  
  static ImageCache getImageCache(MainScreen paramMainScreen)
  {
    return paramMainScreen.imageCache;
  }
  
  static String getListType(MainScreen paramMainScreen)
  {
    return paramMainScreen.listType;
  }
}
