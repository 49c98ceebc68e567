/*
 * Runs a search for a FormScreen on a background thread, chosen by the key of the text widget. For
 * the key add, it downloads a default XML list for the screen size and title. It then copies each
 * matching item's price into every stock widget in the list that has a screen field of equal
 * value. For other keys it fires the screen's post button as a command, or refreshes the list when
 * there is no such button.
 */
package unnamed;

import com.widgets.app.ScreenLoader;

final class SearchThread extends Thread
{
    private final WidgetList list;
    private final TextWidget item;
    private final FormScreen screen;

    SearchThread(final FormScreen screen, final TextWidget item, final WidgetList list) {
        this.screen = screen;
        this.item = item;
        this.list = list;
    }

    public final void run() {
        if (this.item.getKey().toLowerCase().equals("add")) {
            this.screen.setActive(true);
            try {
                final XmlItemList xmlItemList = new XmlItemList("item", true);
                // The URL is baseUrl followed by res/<width>_<height>/data/default<title>.xml, so
                // a 240x320 screen titled Stocks reads res/240_320/data/defaultStocks.xml.
                new HttpClient(MainMidlet.midlet).getXml(new StringBuffer().append(ScreenLoader.baseUrl).append("res/").append(this.screen.getCanvasWidth()).append("_").append(this.screen.getCanvasHeight()).append("/data/default").append(this.screen.title).append(".xml").toString(), xmlItemList);
                for (int size = xmlItemList.getItems().size(), i = 0; i < size; ++i) {
                    final String name = ((XmlItem)xmlItemList.getItems().elementAt(i)).getName();
                    String price = ((XmlItem)xmlItemList.getItems().elementAt(i)).getPrice();
                    final String symbol = ((XmlItem)xmlItemList.getItems().elementAt(i)).getSymbol();
                    // Only the item's name, symbol and price are lowercased, not filterText; an
                    // empty filterText matches every item because indexOf of an empty string is 0.
                    if (name.toLowerCase().indexOf(this.screen.filterText) >= 0 || symbol.toLowerCase().indexOf(this.screen.filterText) >= 0 || price.toLowerCase().indexOf(this.screen.filterText) >= 0) {
                        for (int size2 = this.list.size(), j = 0; j < size2; ++j) {
                            final Widget widget;
                            if ((widget = this.list.getWidget(j)) instanceof StockWidget) {
                                for (int size3 = this.screen.fields.size(), k = 0; k < size3; ++k) {
                                    if (((Widget)this.screen.fields.elementAt(k)).getValue().equals(widget.getValue())) {
                                        // One leading space is dropped from the price before it
                                        // goes into both the widget and the field, and break ends
                                        // the field scan at the first match.
                                        price = price.startsWith(" ") ? price.substring(1) : price;
                                        widget.setText(price);
                                        ((Widget)this.screen.fields.elementAt(k)).setText(price);
                                        this.screen.setActive(true);
                                        this.screen.updateList();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                // A failed download or parse is logged, and setActive(false) still runs below.
                Command.logError(ex.toString());
            }
            this.screen.setActive(false);
            return;
        }
        final Widget widget2;
        if ((widget2 = this.screen.widgetMap.findWidget("post")) != null && widget2 instanceof ButtonWidget) {
            // A post button turns the search into the screen's own command handling, passing a
            // Command built from the button, 1 and an empty string.
            this.screen.handleCommand(new Command((ButtonWidget)widget2, 1, ""));
            return;
        }
        try {
            // Without a post button the list is only refreshed, and any exception from it is
            // ignored.
            this.screen.updateList();
        }
        catch (Exception ex2) {}
    }
}
