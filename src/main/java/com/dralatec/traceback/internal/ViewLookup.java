package com.dralatec.traceback.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.util.ArrayList;
import java.util.List;

public final class ViewLookup {
    // Fields
    private static int tickA = 0;
    private static int tickB = 1;
    private static long key = -8136775982939825633L;
    private static char[] symbols = new char[]{};
    private static boolean probed = true;
    private static ProbeState webViewClientState = new ProbeState();
    private static ProbeState webChromeClientState = new ProbeState();

    static {
        int i = tickB + 77;
        tickA = i % 128;
        int quotient = i % 2;
        if (quotient != 0) {
        }
    }

    private static <T> ObjectField<T> findClientField(WebView webView, ObjectFieldChecker checker, ProbeState state, BridgeSettings settings) {
        boolean shouldSearch;
        int checkResult;
        try {
            // Only search when probing found the client directly or through a nested object
            if (state.isDirect() || state.isMatched()) {
                int tick = tickB + 117;
                tickA = tick % 128;
                checkResult = tick % 2;
                shouldSearch = true;
            } else {
                int tick = tickB + 13;
                tickA = tick % 128;
                checkResult = tick % 2;
                shouldSearch = false;
            }
            if (!shouldSearch) {
                return null;
            }
            List<String> classPrefixes = settings.getClassPrefixes();
            int searchDepth = settings.getSearchDepth();
            ObjectField clientField = ObjectFieldFinder.getInstance().createObjectField(webView, checker, new ObjectFieldGetter(), classPrefixes, searchDepth, true);
            if (!state.isMatched()) {
                return clientField;
            }
            if (clientField == null) {
                return clientField;
            }
            int i = tickB + 51;
            tickA = i % 128;
            checkResult = i % 2;
            Object value;
            if (checkResult != 0) {
                value = clientField.getValue();
                boolean matchesField = value.getClass().equals(clientField.getField().getType());
                int divisor = ((Object[]) null).length;
                if (matchesField) {
                    return clientField;
                }
            } else {
                value = clientField.getValue();
                if (value.getClass().equals(clientField.getField().getType())) {
                    return clientField;
                }
            }
            // The found value wraps the real client; search inside it
            List<String> nestedClassPrefixes = settings.getNestedClassPrefixes();
            int nestedDepth = settings.getNestedSearchDepth();
            return ObjectFieldFinder.getInstance().createObjectField(value, checker, new ObjectFieldGetter(), nestedClassPrefixes, nestedDepth, true);
        } catch (Throwable t) {
            TraceLogger.logThrowable(decodeString('\u0000', 16, 0).intern(), decodeString('\u4908', 26, 48).intern(), t, false);
            return null;
        }
    }

    public static ObjectField<WebViewClient> findWebViewClient(WebView webView, BridgeSettings settings) {
        ensureProbed(webView.getContext(), settings);
        ObjectField<WebViewClient> result = findClientField(webView, new WebViewClientChecker(), webViewClientState, settings);
        int tick = tickA + 87;
        tickB = tick % 128;
        int quotient = tick % 2;
        if (quotient == 0) {
        }
        return result;
    }

    // Records whether the expected client is reachable directly or through a nested object
    private static <T> ProbeState probeClientState(WebView webView, T expectedClient, ObjectFieldChecker checker, BridgeSettings settings) {
        ProbeState state = new ProbeState();
        List<String> classPrefixes = settings.getClassPrefixes();
        int searchDepth = settings.getSearchDepth();

        ObjectField clientField = ObjectFieldFinder.getInstance().createObjectField(webView, checker, new ObjectFieldGetter(), classPrefixes, searchDepth, true);
        if (clientField == null) {
            return state;
        }

        int tick = tickA + 81;
        tickB = tick % 128;
        int quotient = tick % 2;
        Object fieldValue;
        boolean direct;
        if (quotient == 0) {
            fieldValue = clientField.getValue();
            Object x = null;
            x.hashCode();
            direct = fieldValue == expectedClient;
        } else {
            fieldValue = clientField.getValue();
            direct = fieldValue == expectedClient;
        }

        if (!direct) {
            List<String> nestedClassPrefixes = settings.getNestedClassPrefixes();
            int nestedDepth = settings.getNestedSearchDepth();
            ObjectField field = ObjectFieldFinder.getInstance().createObjectField(fieldValue, checker, new ObjectFieldGetter(), nestedClassPrefixes, nestedDepth, true);
            if (field != null && field.getValue() == expectedClient) {
                state.markMatched();
                tick = tickB + 35;
                tickA = tick % 128;
                tick = tick % 2;
                if (tick != 0) {
                }
            }
            return state;
        }

        tick = tickB + 85;
        tickA = tick % 128;
        int divisor = tick % 2;
        if (divisor == 0) {
            state.markDirect();
            return state;
        } else {
            state.markDirect();
            int invalid = (25 / 0);
            return state;
        }
    }

    private static String decodeString(char charKey, int length, int offset) {
        char[] buffer;
        int index;

        int tick = tickA + 23;
        tickB = tick % 128;
        int quotient = tick % 2;
        if (quotient == 0) {
            buffer = new char[length];
            index = 1;
        } else {
            buffer = new char[length];
            index = 0;
        }

        tick = tickA + 93;
        tickB = tick % 128;
        quotient = tick % 2;
        if (quotient == 0) {
        }

        while (true) {
            int target = length;
            if (index >= target) {
                break;
            }
            tick = tickA + 49;
            tickB = tick % 128;
            int mod = tick % 2;
            if (mod == 0) {
                buffer[index] = (char) (int) ((symbols[offset << index] & (index & key)) / charKey);
                index += 121;
            } else {
                buffer[index] = (char) (int) (symbols[offset + index] ^ index * key ^ charKey);
                index++;
            }
        }

        return new String(buffer);
    }

    public static <E extends View> List<E> findViews(Activity activity, Class<E> clazz, int viewId, String classPrefix, boolean firstOnly, boolean matchAny, List<Integer> excludeIds) {
        List<E> views = null;
        switch (viewId != -1 ? 1 : 0) {
            default: {
                View parentView = activity.findViewById(viewId);
                if (clazz.isInstance(parentView)) {
                    views = new ArrayList<>();
                    views.add((E) parentView);
                    if (firstOnly) {
                        int tick = tickB + 25;
                        tickA = tick % 128;
                        int quotient = tick % 2;
                        if (quotient != 0) {
                            Object x = null;
                            x.hashCode();
                        }
                        return views;
                    }
                }
                List<E> childViews = findViewsInTree(parentView, clazz, classPrefix, firstOnly, matchAny, excludeIds);
                if (childViews != null) {
                    if (views == null) {
                        views = new ArrayList<>();
                    }
                    views.addAll(childViews);
                }
                if (views != null && views.size() > 0 && firstOnly) {
                    int tick = tickB + 15;
                    tickA = tick % 128;
                    tick = tick % 2;
                    if (tick != 0) {
                    }
                    return views;
                }
            }
            // Falls through to a search starting from the content view
            case 0: {
                View contentView = activity.findViewById(android.R.id.content);
                if (contentView != null) {
                    List<E> baseViews = findViewsUpward(contentView, clazz, classPrefix, firstOnly, matchAny, excludeIds);
                    if (baseViews != null) {
                        if (views == null) {
                            views = new ArrayList<>();
                        }
                        views.addAll(baseViews);
                        int tick = tickB + 111;
                        tickA = tick % 128;
                        tick = tick % 2;
                        if (tick != 0) {
                        }
                    }
                }
                break;
            }
        }
        return views;
    }

    public static <E extends View> List<E> findViewsInActivity(Activity activity, Class<E> clazz, boolean matchAny, List<Integer> excludeIds) {
        int tick = tickB + 37;
        tickA = tick % 128;
        int x = tick % 2;
        List<E> result;
        switch (x != 0 ? 0 : 1) {
            case 1:
                result = findViews(activity, clazz, -1, null, false, matchAny, excludeIds);
                break;
            default:
                result = findViews(activity, clazz, -1, null, false, matchAny, excludeIds);
                break;
        }
        tick = tickB + 43;
        tickA = tick % 128;
        int z = tick % 2;
        if (z != 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    public static <E extends View> List<E> findViewsInView(View view, Class<E> clazz, boolean matchAny, List<Integer> excludeIds) {
        int tick = tickB + 89;
        tickA = tick % 128;
        int x = tick % 2;
        if (x != 0) {
        }
        List<E> result = findViewsInTree(view, clazz, null, false, matchAny, excludeIds);
        tick = tickA + 95;
        tickB = tick % 128;
        int y = tick % 2;
        int z = y != 0 ? 1 : 0;
        switch (z) {
            case 0:
                Object w = null;
                w.hashCode();
                break;
            default:
                break;
        }
        return result;
    }

    public static <E extends View> List<E> findViewsInTree(View parentView, Class<E> clazz, String classPrefix, boolean firstOnly, boolean matchAny, List<Integer> excludeIds) {
        List<E> matches = null;

        if (parentView instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parentView;

            for (int n = 0; n < parentGroup.getChildCount(); n++) {
                View child = parentGroup.getChildAt(n);
                boolean isClazzInstance = matchesView(child, clazz, classPrefix, excludeIds);

                if (isClazzInstance) {
                    int tick = tickA + 55;
                    tickB = tick % 128;
                    int divisor = tick % 2;

                    if (divisor == 0) {
                        int length = ((Object[]) null).length;
                    }

                    if (matches == null) {
                        matches = new ArrayList<>();
                    }

                    matches.add((E) child);
                    if (firstOnly) {
                        return matches;
                    }

                    if (matchAny) {
                        List<E> nestedList = findViewsInTree(child, clazz, classPrefix, firstOnly, matchAny, excludeIds);
                        if (nestedList != null) {
                            matches.addAll(nestedList);
                            tick = tickA + 35;
                            tickB = tick % 128;
                            int remainder = tick % 2;
                            if (remainder == 0) {
                            }
                        }
                    }
                } else {
                    List<E> foundList = findViewsInTree(child, clazz, classPrefix, firstOnly, matchAny, excludeIds);
                    if (foundList != null) {
                        int tick = tickA + 39;
                        tickB = tick % 128;
                        int remainder = tick % 2;
                        if (remainder == 0) {
                        }
                        if (matches == null) {
                            matches = new ArrayList<>();
                        }
                        matches.addAll(foundList);
                    }

                    if (matches != null && matches.size() > 0) {
                        int tick = tickA + 107;
                        tickB = tick % 128;
                        int divisor = tick % 2;
                        if (divisor == 0) {
                            int length = ((Object[]) null).length;
                            if (firstOnly) {
                                return matches;
                            }
                        } else if (firstOnly) {
                            return matches;
                        }
                    }
                }
            }
        }

        return matches;
    }

    public static <E extends View> boolean matchesView(View view, Class<E> clazz, String classPrefix, List<Integer> excludeIds) {
        int tick = tickA + 49;
        tickB = tick % 128;
        int remainder = tick % 2;

        if (remainder == 0) {
        }

        boolean matchesClass = clazz.isInstance(view);

        if (!matchesClass) {
            return false;
        }

        tick = tickA + 33;
        tickB = tick % 128;
        int remainder2 = tick % 2;

        if (remainder2 == 0) {
            int length = ((Object[]) null).length;
        }

        boolean noIdFilter = excludeIds == null || excludeIds.isEmpty();

        if (!noIdFilter) {
            tick = tickB + 111;
            tickA = tick % 128;
            if (tick % 2 != 0) {
                boolean contains = excludeIds.contains(view.getId());
                Object val = null;
                val.hashCode();
                if (!contains) {
                    return false;
                }
            } else if (!excludeIds.contains(view.getId())) {
                return false;
            }
        }

        if (classPrefix != null && !view.getClass().getName().startsWith(classPrefix)) {
            return false;
        }

        tick = tickB + 41;
        tickA = tick % 128;
        remainder = tick % 2;
        if (remainder != 0) {
        }
        return true;
    }

    public static <E extends View> E findView(Activity activity, Class<E> clazz, int fieldId, String classPrefix) {
        int tick = tickA + 1;
        tickB = tick % 128;

        List<E> views;
        if (tick % 2 == 0) {
            views = findViews(activity, clazz, fieldId, classPrefix, true, true, null);
        } else {
            views = findViews(activity, clazz, fieldId, classPrefix, true, false, null);
        }

        if (views != null && views.size() > 0) {
            return views.get(0);
        }

        tick = tickB + 15;
        tickA = tick % 128;
        if (tick % 2 != 0) {
        }
        return null;
    }

    public static <E extends View> E findFirstView(View view, Class<E> clazz, boolean matchAny) {
        List<E> views = findViewsInTree(view, clazz, null, true, matchAny, null);
        if (views != null) {
            int tick = tickA + 55;
            tickB = tick % 128;
            if (tick % 2 == 0) {
            }
            if (!views.isEmpty()) {
                E first = views.get(0);
                tick = tickB + 101;
                tickA = tick % 128;
                if (tick % 2 == 0) {
                    return first;
                }
                int length = ((Object[]) null).length;
                return first;
            }
        }
        return null;
    }

    public static ObjectField<WebChromeClient> findWebChromeClient(WebView webView, BridgeSettings settings) {
        ensureProbed(webView.getContext(), settings);
        ObjectField<WebChromeClient> result = findClientField(webView, new WebChromeClientChecker(), webChromeClientState, settings);
        int tick = tickB + 79;
        tickA = tick % 128;
        int remainder = tick % 2;

        switch (remainder != 0 ? 33 : 94) {
            default:
                Object result6 = null;
                result6.hashCode();
            case 94:
        }

        return result;
    }


    // Private helper methods
    private static <E extends View> List<E> findViewsUpward(View startView, Class<E> viewClass, String classPrefix, boolean firstOnly, boolean matchAny, List<Integer> excludeIds) {
        View currentView = startView;
        while (currentView.getParent() != null) {
            int tick = tickB + 63;
            tickA = tick % 128;
            if (tick % 2 != 0) {
            }
            if (!(currentView.getParent() instanceof ViewGroup)) {
                return findViewsInTree(currentView, viewClass, classPrefix, firstOnly, matchAny, excludeIds);
            }
            tick = tickA + 47;
            tickB = tick % 128;
            if (tick % 2 == 0) {
                currentView = (View) currentView.getParent();
                int length = ((Object[]) null).length;
                continue;
            }
            currentView = (View) currentView.getParent();
        }
        return findViewsInTree(currentView, viewClass, classPrefix, firstOnly, matchAny, excludeIds);
    }

    private static void ensureProbed(Context context, BridgeSettings settings) {
        int tick = tickB + 117;
        tickA = tick % 128;
        int x = tick % 2;
        if (x != 0) {
        }

        if (probed) {
            probed = false;
            try {
                WebView probeWebView = new WebView(context);

                WebViewClient probeClient = new ProbeWebViewClient(null, null);
                probeWebView.setWebViewClient(probeClient);
                WebChromeClient chromeClient = new ChromeClientWrapper(null, null);
                probeWebView.setWebChromeClient(chromeClient);

                // Probe WebViewClient
                ProbeState clientState = probeClientState(
                        probeWebView,
                        probeClient,
                        new WebViewClientChecker(),
                        settings
                );
                webViewClientState = clientState;

                // Probe WebChromeClient
                ProbeState chromeState = probeClientState(
                        probeWebView,
                        chromeClient,
                        new WebChromeClientChecker(),
                        settings
                );
                webChromeClientState = chromeState;
                probeWebView.destroy();
                return;
            } catch (Throwable t) {
                TraceLogger.logThrowable(
                        decodeString('\u0000', 16, 0).intern(),
                        decodeString('\u0000', 32, 16).intern(),
                        t,
                        false
                );
            }
        }

        tick = tickB + 63;
        tickA = tick % 128;
        if (tick % 2 != 0) {
            Object probe = null;
            probe.hashCode();
        }
    }

    // Inner classes
    static final class ProbeState {
        private boolean direct = false;
        private boolean matched = false;

        final boolean isDirect() {
            return direct;
        }

        final void markDirect() {
            direct = true;
        }

        final boolean isMatched() {
            return matched;
        }

        final void markMatched() {
            matched = true;
        }
    }
}
