/*
 * Runs the network requests for a page. It walks the request components and the URL list side by
 * side, fetches each URL, and routes the result back to the session page. Before each fetch, the
 * stored username and password are set on HttpClient and substituted into the URL. These are read
 * from keys formed from the session name. MapPage, SearchPage, OptionsMenu and LoginPage
 * components fetch through a PageRequest, and the parsed results go to the app's result handler.
 * Other components get tag-stripped page text, an image, or a time string. The page stays in a
 * loading state during the loop and is cleared at the end. A failed item sets the session status
 * to -1, and the remaining items still run.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class RequestTask extends BaseTask
{

    /**
     * requests and urls are read at the same index, so they must have the same length. A shorter
     * requests vector throws inside the per-item catch.
     */
    public RequestTask(com.widgets.app.WidgetApp midlet, Feed session, String storename, Vector requests, Vector urls)
    {
        super();
        display = midlet;
        this.session = session;
        storeName = storename;
        this.requests = requests;
        this.urls = urls;
        results = new Vector();
    }

    public final void execute()
    {
		try
		{
	        int i = urls.size();
	        // With no URLs the flags are cleared here, the loop does not run, and they are cleared
	        // again at the end.
	        if(i == 0)
	        {
	            ((BasePage)session).setLoading(false);
	            ((BasePage)session).setDisabled(false);
	        }
	        HttpClient http = new HttpClient(display); //create a new http client to fetch web pages
	        for(int j = 0; j < i; j++)
	        {
	        ((BasePage)session).setLoading(true);
	        try
	        {
		        Component componenet = (Component)requests.elementAt(j);
		        // A page of any of the four page types whose status is 0 disables the session page
		        // while its request runs.
		        if((componenet instanceof MapPage) && ((MapPage)componenet).getStatus() == 0)
		            ((BasePage)session).setDisabled(true);
		        if((componenet instanceof OptionsMenu) && ((OptionsMenu)componenet).getStatus() == 0)
		            ((BasePage)session).setDisabled(true);
		        if((componenet instanceof LoginPage) && ((LoginPage)componenet).getStatus() == 0)
		            ((BasePage)session).setDisabled(true);
		        if((componenet instanceof SearchPage) && ((SearchPage)componenet).getStatus() == 0)
		            ((BasePage)session).setDisabled(true);
		        PageRequest request = new PageRequest(storeName, true);
		        String url = urls.elementAt(j).toString();
		        // Credentials are read from "<session name>_Username" and "<session
		        // name>_Password", which are the same keys cleared below on login failure.
		        HttpClient.setCredentials(RecordStoreBase.read((new StringBuffer(String.valueOf(session.getName()))).append("_Username").toString()), RecordStoreBase.read((new StringBuffer(String.valueOf(session.getName()))).append("_Password").toString()));
	
		        // The test is indexOf > 1, so a placeholder at position 0 or 1 is left unreplaced.
		        // For example, "{uname}/x" stays as it is.
		        if(url.indexOf("{uname}") > 1)
		            url = StringUtil.replace(url, "{uname}", RecordStoreBase.read((new StringBuffer(String.valueOf(session.getName()))).append("_Username").toString()));
		        if(url.indexOf("{passwd}") > 1)
		            url = StringUtil.replace(url, "{passwd}", RecordStoreBase.read((new StringBuffer(String.valueOf(session.getName()))).append("_Password").toString()));

		        Object result;
		        if(!(componenet instanceof MapPage) && !(componenet instanceof SearchPage) && !(componenet instanceof OptionsMenu) && !(componenet instanceof LoginPage))
		        {
		            // URLs containing "Map" have "#Search" filled in and go through the
		            // PageRequest. Their parsed results are picked up by the "Map" branch further
		            // down.
		            if(url.indexOf("Map") >= 0)
		            {
		                url = StringUtil.replace(url, "#Search", "New York");
		                result = http.fetch(url, request);
		            } else
		            if(url.indexOf("now()") >= 0)
		                result = StringUtil.replace(url, "now()", DateUtil.now());
		            else
		            if(url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.indexOf("maps") >= 0)
		            {
		                ImageLoader imagehandler = new ImageLoader();
		                AppContext acontext = com.widgets.app.WidgetApp.getContext();
		                result = ImageLoader.load(url, acontext.flag1);
		            } else
		            {
		                //normal page request
		                String content;
		                try
		                {
		                    content = http.fetch(url);
		                }
		                catch(IOException ioe)
		                {
		                    // A fetch failure becomes this fixed text. The equality check further
		                    // down recognises it and sets the status to -1 instead of showing it.
		                    content = "Network Error, please try later.";
		                }
		                
		                //if content contains two https, split image /link from it
		                String result1 = content.toString();
		                System.out.println(result1);
		                
		                if(content.toString().indexOf("a href=\"http://") > 0)
		                {
		                    String bbb = content.toString();
		                    bbb = bbb.substring(bbb.toString().indexOf("a href=\"http://") + 8, bbb.toString().length());
		                    bbb = bbb.substring(0, bbb.indexOf("\">") > 0 ? bbb.indexOf("\">") : bbb.length());
		                    componenet.setLink(bbb);
		                    System.out.println(bbb);
		                }
		                
		                if(content.toString().indexOf("img src=\"http://") > 0)
		                {
			                 String aaa = content.toString();
			                 // The +9 skips the 9 characters img src=" and the URL ends at the
			                 // next quote. The result then has the form "imageurl|stripped text".
			                 aaa = aaa.substring(aaa.toString().indexOf("img src=\"http://") + 9, aaa.toString().length());
			                 aaa = aaa.substring(0, aaa.indexOf("\"") > 0 ? aaa.indexOf("\"") : aaa.length());
			                 result =  aaa + "|"+ StringUtil.stripTags(content.toString());
		                } else {
			                 result = StringUtil.stripTags(content.toString());
		                }
		            }
		        }
		        else
		        {
					try
		            {
		                result = http.fetch(url, request);
					} catch (IOException ioe) {
						// When a page-type fetch fails, the stored credentials are cleared, and
						// the component's store "<session name>_<component id>" is deleted.
						RecordStoreBase.write((new StringBuffer(String.valueOf(session.getName()))).append("_Username").toString(), "");
						RecordStoreBase.write((new StringBuffer(String.valueOf(session.getName()))).append("_Password").toString(), "");
						new RecordStoreRepository();
						RecordStoreRepository.deleteStore((new StringBuffer(String.valueOf(session.getName()))).append("_").append(componenet.getId()).toString());
						Log.error(ioe.getMessage());
						result = " MapSearch could not connect. Please check network or airtime.";

						// The error dialog is shown unless the message contains "HTTP response
						// code: 500 ". A null message still shows it.
						if(ioe.getMessage() == null || ioe.getMessage().indexOf("HTTP response code: 500 ") == -1)
				       		display.showError(result.toString());
					}
		        }

	            // A null result, such as an image that did not load, is still passed to
	            // showResult.
	            if(result == null)
	                try
	                {
	                ((BasePage)session).showResult(componenet, result);
	                }
	                catch(Exception e)
	                {
	                  Log.error((new StringBuffer("@RequestTask: response==null: ")).append(e.toString()).toString());
	                }
	            else
	            {
	                // Any result whose text mentions "could not login", in any case, clears the
	                // stored credentials. Processing of the result then continues.
	                if(result.toString().toLowerCase().indexOf("could not login") >= 0)
	                {
	                    RecordStoreBase.write((new StringBuffer(String.valueOf(session.getName()))).append("_Username").toString(), "");
	                    RecordStoreBase.write((new StringBuffer(String.valueOf(session.getName()))).append("_Password").toString(), "");
	                }
	                if(result.toString().equals("Network Error, please try later."))
	                {
					    session.setStatus(-1);
	                    
	                    String RESPString = "";
	                    RESPString = result.toString();
	                    System.out.println(RESPString);
	                }
	                else
	                if((componenet instanceof MapPage) || (componenet instanceof SearchPage) || (componenet instanceof OptionsMenu) || (componenet instanceof LoginPage))
	                {
	                    // The four page types use the PageRequest's parsed results, not the
	                    // returned text. A single result whose text says "could not login" also
	                    // clears the credentials.
	                    results = request.getResults();
	                    com.widgets.app.WidgetApp.resultHandler.handleResults(session, componenet, results);
	                    if(results != null && results.size() == 1 && ((SearchResult)results.firstElement()).getText().toLowerCase().indexOf("could not login") >= 0)
	                    {
	                        RecordStoreBase.write((new StringBuffer(String.valueOf(session.getName()))).append("_Username").toString(), "");
	                        RecordStoreBase.write((new StringBuffer(String.valueOf(session.getName()))).append("_Password").toString(), "");
	                    }
	                }
	                else
	                if(url.indexOf("Map") >= 0)
	                {
	                    results = request.getResults();
	                    com.widgets.app.WidgetApp.resultHandler.handleResults(session, componenet, results);
	                }
	                else
	                try {
	                    ((BasePage)session).showResult(componenet, result);  //process items
	                }
	                catch(Exception e)
	                {
	                	 Log.error((new StringBuffer("@RequestTask: process items: ")).append(e.toString()).toString());
	                }
	            }
	        }
	        catch (Exception expt) {
	        	try
	        	{
	        	    session.setStatus(-1);
	        	}
	        	catch(Exception e1)
	        	{
	        		Log.error((new StringBuffer("@RequestTask: process -1: ")).append(e1.toString()).toString());
	        	}
	        	Log.error((new StringBuffer("@RequestTask: doTask1: ")).append(expt.getMessage()).toString());
	        }
	        }
        }
        catch(Exception e)
        {
        	try
        	{
        	    session.setStatus(-1);
        	}
        	catch(Exception e1)
        	{
        		Log.error((new StringBuffer("@RequestTask: process -1: ")).append(e1.toString()).toString());
        	}
			Log.error((new StringBuffer("@RequestTask: doTask2: ")).append(e.getMessage()).toString());
        }
        ((BasePage)session).setLoading(false);
        ((BasePage)session).setDisabled(false);
    }

    /**
     * Overwritten by each page-type or "Map" request with that request's parsed results.
     */
    private Vector results;
    private com.widgets.app.WidgetApp display;
    private Vector urls;
    private String storeName;
    private Feed session;
    private Vector requests;
}
