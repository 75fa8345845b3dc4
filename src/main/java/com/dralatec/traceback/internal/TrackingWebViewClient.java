/*
 * Intercepts page loads in a web view for a WebViewTracker while passing them on to the app's own
 * client, which it wraps. URLs that start with a fixed command prefix are split into a command and
 * a JSON payload and sent to the tracker as updates, reports, navigations, events or log messages.
 * Other URLs may be reported as navigations, filtered by the tracker's URL prefixes, and then
 * launched as intents or handed to the base client. The flags overridden, pageLoading and
 * pageFinished, together with lastUrl, are updated by the page callbacks and by URL handling, and
 * decide whether a navigation is marked as a new page.
 */
package com.dralatec.traceback.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.WebViewClientWrapper;
import com.dralatec.traceback.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackingWebViewClient extends WebViewClientWrapper
{
	// rotor always stays even and rotorStep odd, so every branch chosen by their parity is fixed
	private static int rotor = 0, rotorStep = 1;
	/**
	 * Mixed into each decoded char as decodeRound * decodeKey; the cast to char keeps only the low
	 * 16 bits of the XOR result.
	 */
	private static long decodeKey = 3774316098505143605L;
	private static char[] encodedChars = {};
	/**
	 * The tracker that installed this client; every report, navigation and settings lookup goes
	 * through it.
	 */
	private WebViewTracker owner;
	/**
	 * Set when the base client answers false in shouldOverrideUrlLoading, and cleared on page
	 * finish or intent launch; while it is true, isNewUrl reports every URL as new.
	 */
	private boolean overridden = false;
	/**
	 * Set on page start and cleared when a page finishes or a URL is handled; if it is set while
	 * pageFinished is also set, isNewUrl treats the URL as new.
	 */
	private boolean pageLoading = false;
	private boolean pageFinished = false;
	/**
	 * Seeded with the original URL of the first page seen, and moved to the current page by each
	 * report command; isNewUrl compares against it.
	 */
	private String lastUrl = null;

	TrackingWebViewClient(WebViewTracker owner, WebViewClient customWebViewClient, String className)
	{
		super(customWebViewClient, className);
		this.owner = owner;
	}

	/**
	 * Builds a string of length chars by XOR-ing the char at startIndex + i of encodedChars with i
	 * * decodeKey and with keyByte; the result depends only on the arguments and the static
	 * tables, so callers intern it.
	 */
	private static String decodeString(char keyByte, int length, int startIndex)
	{
		char[] chars = new char[length];
		int decodeRound = 0;
		while(decodeRound < length)
		{
			rotor = (rotorStep + 77) % 128;
			if (!((rotorStep + 77) % 2 == 0)) {}
			chars[decodeRound] = (char) (encodedChars[startIndex + decodeRound] ^ (decodeRound * decodeKey) ^ keyByte);
			// Both arms of the ternary add 1, so each round decodes exactly one char.
			decodeRound += (rotor = (rotorStep + 37) % 128) % 2 == 0 ? 1 : 1;
		}
		return new String(chars);
	}


	private void reportNavigation(WebView webView, String url, boolean isNewPage)
	{
		JSONObject navigation = new JSONObject();
		try
		{
			navigation.put(EventNames.URL, url);
			navigation.put(EventNames.TYPE, decodeString((char) 0, 3, 303).intern());
			navigation.put(EventNames.ORIGINAL_URL, webView.getOriginalUrl());
			// IS_NEW_PAGE is only put when true, so repeat pages carry no such key rather than
			// false.
			if (isNewPage)
			{
			if ((rotorStep = (rotor + 85) % 128) % 2 == 0) {}
			navigation.put(EventNames.IS_NEW_PAGE, true);
			if (!((rotor = (rotorStep + 41) % 128) % 2 != 0)) {}
			}
		}
		catch (JSONException jSONException)
		{
			LogUtils.LogError(decodeString((char) 0, 22, 0).intern(), new StringBuilder().append(decodeString((char) 0, 27, 306).intern()).append(jSONException.getLocalizedMessage()).toString());
		}
		// After a JSONException the object holds only the fields put before the failure, and it is
		// still posted.
		WebViewTracker.postNavigation(this.owner, navigation, webView, this, WebViewTracker.webViewId(webView));
	}

	/**
	 * Returns true when overridden is set, or when pageLoading and pageFinished are both set.
	 * Otherwise it returns true only if the original URL is non-null and differs from a non-null
	 * lastUrl. Example: lastUrl a and original URL b, with no load in progress, gives true; an
	 * original URL of a gives false.
	 */
	private boolean isNewUrl(WebView webView)
	{
		if (!this.overridden)
		{
			if ((rotorStep = (rotor + 89) % 128) % 2 == 0) {}
			if (!(this.pageLoading && this.pageFinished))
			{
				if (webView.getOriginalUrl() == null)
				{
					return false;
				}
				if ((rotor = (rotorStep + 77) % 128) % 2 != 0) {}
				if (this.lastUrl == null || webView.getOriginalUrl().equals(this.lastUrl))
				{
					return false;
				}
			}
		}
		if ((rotor = (rotorStep + 63) % 128) % 2 != 0) {}
		return true;
	}

	/**
	 * Returns true only when startActivity returns normally. A URL that does not parse or an
	 * intent with no matching activity gives false; any other throwable is logged and also gives
	 * false.
	 */
	private boolean launchIntentUrl(WebView webView, String url)
	{
		Context context;
		Intent intent;
		try
		{
			context = webView.getContext();
			// Cleared before parsing, so an earlier override no longer makes the next URL count as
			// new.
			this.overridden = false;
			try
			{
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			}
			catch (Exception e)
			{
				return false;
			}
		}
		catch (Throwable th)
		{
			TraceLogger.logThrowable(decodeString((char) 0, 22, 0).intern(), decodeString((char) 0, 33, 206).intern(), th, false);
			return false;
		}
		if ((rotor = (rotorStep + 1) % 128) % 2 == 0) {}
		try
		{
			intent.addCategory(decodeString((char) 24892, 33, 139).intern());
			// Clearing the component leaves resolution to the action, data and categories instead
			// of a target named in the URI; the selector, which is used for resolution when set,
			// gets the same category and cleared component.
			intent.setComponent(null);
			Intent selector = intent.getSelector();
			if (selector != null)
			{
				if ((rotorStep = (rotor + 103) % 128) % 2 != 0)
				{
					selector.addCategory(decodeString((char) 24892, 33, 139).intern());
					selector.setComponent(null);
				}
				else
				{
					selector.addCategory(decodeString((char) 24892, 109, 29824).intern());
					selector.setComponent(null);
				}
				if (!((rotor = (rotorStep + 39) % 128) % 2 == 0)) {}
			}
		}
		catch (Throwable th2)
		{
			TraceLogger.logThrowable(decodeString((char) 0, 22, 0).intern(), decodeString((char) 0, 33, 206).intern(), th2, false);
			return false;
		}
		try
		{
			// Passes the host app's package name to the launched activity as an extra.
			intent.putExtra(decodeString((char) 2637, 34, 172).intern(), context.getPackageName());
			try
			{
				context.startActivity(intent);
			}
			catch (ActivityNotFoundException activityNotFoundException)
			{
				return false;
			}
		}
		catch (Throwable th22)
		{
			TraceLogger.logThrowable(decodeString((char) 0, 22, 0).intern(), decodeString((char) 0, 33, 206).intern(), th22, false);
			return false;
		}
		if ((rotor = (rotorStep + 115) % 128) % 2 != 0) {}
		return true;
	}

	/**
	 * When the tracker captures URLs, url is reported as a navigation: a null or empty prefix list
	 * reports every URL, and otherwise the loop stops at the first matching prefix, so a URL is
	 * reported at most once. In every case the page is then marked finished and not loading.
	 */
	private void handleUrl(WebView webView, String url)
	{
		if (WebViewTracker.capturesUrls(this.owner))
		{
			if (!this.owner.skipsUrlCapture())
			{
				if ((rotorStep = (rotor + 45) % 128) % 2 == 0) {}
				// Seeding lastUrl here, before isNewUrl runs, means the first handled URL of a
				// page compares equal and is not flagged as new unless overridden is set or a load
				// is in progress.
				if (this.lastUrl == null)
				{
					if ((rotor = (rotorStep + 83) % 128) % 2 != 0)
					{
						this.lastUrl = webView.getOriginalUrl();
						((TrackingWebViewClient) null).hashCode();
					}
					else
					{
						this.lastUrl = webView.getOriginalUrl();
					}
				}
			}
			if (WebViewTracker.getUrlPrefixes(this.owner) != null)
			{
				if (WebViewTracker.getUrlPrefixes(this.owner).isEmpty())
				{
					reportNavigation(webView, url, isNewUrl(webView));
				}
				else
				{
					// only urls starting with one of the configured prefixes are reported
					for (Iterator it = WebViewTracker.getUrlPrefixes(this.owner).iterator(); it.hasNext();)
					{
						if (url.startsWith((String) it.next()))
						{
							reportNavigation(webView, url, isNewUrl(webView));
							break;
						}
						if ((rotor = (rotorStep + 25) % 128) % 2 != 0) {}
					}
				}
			}
			else
			{
				reportNavigation(webView, url, isNewUrl(webView));
			}
		}
		this.pageFinished = true;
		this.pageLoading = false;
	}

	// returns true when the url carries a command for the tracker: <prefix><command>?<json>
	private boolean handleCommand(WebView webView, String url)
	{
		if ((rotorStep = (rotor + 63) % 128) % 2 == 0) {}
		if (url.startsWith(decodeString((char) 36627, 9, 239).intern()))
		{
			// The request is the text after the prefix: the command ends at the first '?' (char
			// 63) and the payload is all that follows. Without a '?', substring throws, and the
			// callers log the error and carry on with intent launch or the base client.
			String request = url.substring(url.indexOf(decodeString((char) 36627, 9, 239).intern()) + decodeString((char) 36627, 9, 239).intern().length());
			String command = request.substring(0, request.indexOf(63));
			String payload = request.substring(1 + request.indexOf(63));
			// An unmatched command falls through every branch and still returns true, so the URL
			// is consumed without effect.
			if (command.equals(decodeString((char) 0, 6, 248).intern()))
			{
				this.owner.updateWebView(webView);
			}
			else if (command.equals(decodeString((char) 0, 6, 254).intern()))
			{
				// Moves lastUrl to the reporting page, so later navigations from that same page
				// are not flagged as new.
				this.lastUrl = webView.getOriginalUrl();
				JSONObject report = WebViewTracker.parsePayload(payload);
				// Both paths post the report, decorated with bridge_id and view_id, under the same
				// report event name.
				if (this.owner.handlesReportsDirectly())
				{
				if ((rotor = (rotorStep + 5) % 128) % 2 != 0) {}
				this.owner.handleReport(report, webView, WebViewTracker.webViewId(webView));
				} else {
				WebViewTracker.postReport(this.owner, report, webView, WebViewTracker.webViewId(webView));
				}
			}
			else if (command.equals(decodeString((char) 21849, 6, 260).intern()))
			{
				JSONObject navigation = WebViewTracker.parsePayload(payload);
				WebViewTracker.postNavigation(this.owner, navigation, webView, this, WebViewTracker.webViewId(webView));
			}
			else if (command.equals(decodeString((char) 0, 6, 266).intern()))
			{
				JSONObject event = WebViewTracker.parsePayload(payload);
				// STRIPPED_FIELD is removed before the event is decorated. The event name joins
				// EVENT_PREFIX, a fixed one-char string and the tracker's identifier.
				event.remove(EventNames.STRIPPED_FIELD);
				LocalEventManager.post(webView.getContext().getApplicationContext(), new StringBuilder().append(EventNames.EVENT_PREFIX).append(decodeString((char) 45987, 1, 272).intern()).append(WebViewTracker.getIdentifier(this.owner)).toString(), WebViewTracker.decorateEvent(this.owner, event), webView, WebViewTracker.webViewId(webView));
			}
			else if (command.equals(decodeString((char) 0, 6, 273).intern()))
			{
				if ((rotor = (rotorStep + 101) % 128) % 2 != 0) {}
				JSONObject message = WebViewTracker.parsePayload(payload);
				// optString turns missing fields into empty strings, so logMessage always receives
				// four non-null arguments.
				TraceLogger.logMessage(message.optString(decodeString((char) 21417, 6, 279).intern()), message.optString(decodeString((char) 0, 6, 285).intern()), message.optString(decodeString((char) 0, 6, 291).intern()), message.optString(decodeString((char) 0, 6, 297).intern()));
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onPageFinished(WebView webView, String url)
	{
		if ((rotorStep = (rotor + 115) % 128) % 2 == 0) {}
		// Runs the wrapped client first, then re-registers and injects the script through
		// updateWebView before resetting the flags. A throwable is logged and swallowed, so the
		// wrapped client has already run whatever happens.
		super.onPageFinished(webView, url);
		try
		{
			this.owner.updateWebView(webView);
			this.pageLoading = false;
			this.overridden = false;
			this.pageFinished = true;
			if (this.lastUrl == null)
			{
				if ((rotor = (rotorStep + 93) % 128) % 2 != 0)
				{
					this.lastUrl = webView.getOriginalUrl();
					((TrackingWebViewClient) null).hashCode();
				}
				else
				{
					this.lastUrl = webView.getOriginalUrl();
				}
			}
		}
		catch (Throwable th)
		{
			TraceLogger.logThrowable(decodeString((char) 0, 22, 0).intern(), decodeString((char) 0, 23, 44).intern(), th, false);
			return;
		}
		if ((rotor = (rotorStep + 83) % 128) % 2 != 0) {}
	}


	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap bitmap)
	{
		if ((rotor = (rotorStep + 39) % 128) % 2 == 0) {}
		super.onPageStarted(webView, url, bitmap);
		try
		{
			// Set before updateWebView, so it stays set even if that call throws.
			this.pageLoading = true;
			this.owner.updateWebView(webView);
		}
		catch (Throwable th)
		{
			TraceLogger.logThrowable(decodeString((char) 0, 22, 0).intern(), decodeString((char) 0, 22, 22).intern(), th, false);
			return;
		}
		if ((rotor = (rotorStep + 39) % 128) % 2 == 0) {}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest)
	{
		boolean z = false;
		// Command URLs are consumed unless the wrapped client is itself a WebViewClientWrapper
		// that declines them. Other URLs are reported, then either launched as an intent or passed
		// to the base client. Example: a base answer of false sets overridden to true and returns
		// false; a base answer of true clears overridden and returns true.
		String url = webResourceRequest.getUrl().toString();
		try
		{
			if (handleCommand(webView, url))
			{
				boolean wrapsTracker;
				if ((rotorStep = (rotor + 57) % 128) % 2 == 0)
				{
					wrapsTracker = getWrappedWebViewClient() instanceof WebViewClientWrapper;
					int length = ((Object[]) null).length;
				}
				else
				{
					wrapsTracker = getWrappedWebViewClient() instanceof WebViewClientWrapper;
				}
				if (wrapsTracker && !getWrappedWebViewClient().shouldOverrideUrlLoading(webView, webResourceRequest))
				{
					if ((rotorStep = (rotor + 117) % 128) % 2 == 0)
					{
						((TrackingWebViewClient) null).hashCode();
					}
					return z;
				}
				if ((rotor = (rotorStep + 83) % 128) % 2 != 0) {}
				return true;
			}
			handleUrl(webView, url);
			if ((rotorStep = (rotor + 29) % 128) % 2 == 0) {}
		}
		catch (Throwable th)
		{
			// A throwable from command or URL handling is only logged, and control falls through
			// to intent launch or the base client.
			TraceLogger.logThrowable(decodeString((char) 0, 22, 0).intern(), decodeString((char) 0, 36, 103).intern(), th, false);
		}
		if (!(isIntentLaunchDisabled()))
		{
			// When intent launching is allowed, its result alone decides the answer;
			// launchIntentUrl has already cleared overridden.
			if (WebViewTracker.launchesIntents(this.owner))
			{
			z = launchIntentUrl(webView, url);
			if ((rotor = (rotorStep + 43) % 128) % 2 != 0)
			{
				((TrackingWebViewClient) null).hashCode();
			}
			return z;
			}
		}
		boolean z3;
		if (!super.shouldOverrideUrlLoading(webView, webResourceRequest))
		{
			if ((rotorStep = (rotor + 67) % 128) % 2 == 0)
			{
				z3 = false;
			}
			else
			{
				z3 = true;
			}
		}
		else
		{
			z3 = false;
		}
		this.overridden = z3;
		if (!this.overridden)
		{
			z = true;
		}
		return z;
	}

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Same flow as the request overload for the string form: the base client's answer is
        // returned unchanged, and overridden is set exactly when that answer is false.
        boolean z = true;
        try
        {
        	if(handleCommand(webView,url))
        	{
        		if((rotorStep = (rotor + 61) % 128) % 2 == 0) {}
        		if(getWrappedWebViewClient() instanceof WebViewClientWrapper)
        		{
        			if(!getWrappedWebViewClient().shouldOverrideUrlLoading(webView,url))
        			return false;
        		}
        		if((rotor = (rotorStep + 41) % 128) % 2 != 0)
        		{
        			int trap = 58 / 0;
        		}
        		return z;
        	}
        	handleUrl(webView,url);
        	if((rotorStep = (rotor + 83) % 128) % 2 == 0) {}
        }
        catch(Throwable th)
        {
        	TraceLogger.logThrowable(decodeString((char)0, 22, 0).intern(), decodeString((char)17410, 36, 67).intern(), th, false);
        }
        if(!isIntentLaunchDisabled())
        {
        	if(WebViewTracker.launchesIntents(owner))
        	{
        	return launchIntentUrl(webView,url);
        	}
        }
        boolean z14;
        if(!super.shouldOverrideUrlLoading(webView,url))
        {
        	if((rotorStep = (rotor + 101) % 128) % 2 == 0)
        	z14 = true;
        	else
        	z14 = true;
        }
        else
        {
        	z14 = false;
        }
        overridden = z14;
        if(z14)
        {
        	z = false;
        }
        return z;
    }
}
