/*
 * Lists what a network connector may ask of the core. It covers the main and connector thread
 * handlers and the current activity. It also covers error reports tagged with an integration name
 * and JSON copying and lookup helpers. Script loading returns JsContext objects or script text.
 * Reflective field and object searches are driven by FieldDefinition, FieldGetter and
 * ObjectFieldChecker. The rest are hooks that watch activities, dialogs, views, frames and media
 * listeners. Connectors build a definition with createFieldDefBuilder and pass it back to
 * getField, getFields or getObject.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

/**
 * What a network connector asks of the library's core.
 */
public interface IAgent {

    /**
     * Connector work is meant to be posted on one of the two handlers; see IConnectorAdListener's
     * run and post methods.
     */
    Handler getMainHandler();

    Handler getConnectorHandler();

    Activity getCurrentActivity();

    boolean isProde();

    long currentTimeInMilis();

    int versionCompare(String first, String second);

    void sendErrorForIntegration(String tag, String description, String integration, Throwable error);

    /**
     * Same report as the four-argument form, with extra JSON data attached.
     */
    void sendErrorForIntegration(String tag, String description, String integration, Throwable error, JSONObject data);

    void copyJSONEntries(JSONObject to, JSONObject from);

    /**
     * Takes an overwrite flag that the two-argument form lacks.
     */
    void copyJSONEntries(JSONObject to, JSONObject from, boolean overwrite);

    JSONObject copyJSONObject(JSONObject source);

    JSONObject copyJSONObject(JSONObject source, boolean deep);

    boolean hasImpExtra(JSONObject eventData);

    JSONObject getImpExtra(JSONObject eventData);

    String getQueryParameter(String url, String name);

    String extractPackageNameFromString(String text);

    /**
     * Both script getters take a require string, code and a listener, and return a String.
     */
    String getWebViewJs(String require, String code, OnValueReceivedListener listener);

    String getUtilsJs(String require, String code, OnValueReceivedListener listener);

    JsContext createJsContext(String script);

    /**
     * Entry point for field searches: the definition it builds is the argument that getField,
     * getFields and getObject take.
     */
    FieldDefinition.Builder createFieldDefBuilder();

    Field getField(Class clazz, FieldDefinition definition);

    List<Field> getFields(Class clazz, FieldDefinition definition);

    /**
     * Unlike the Class-based getFields, these take an instance, and one overload states whether
     * superclasses are included.
     */
    Field[] getFields(Object target);

    Field[] getFields(Object target, boolean includeSuperclasses);

    Field[] combineFields(Field[] first, Field[] second);

    <T> T getObject(Class clazz, Object object, FieldDefinition field, T defaultValue);

    Field getFirstFieldOfType(Object target, Class type);

    Field getFirstFieldOfType(Object target, Class type, int index);

    Field getFirstFieldOfType(Object target, Class type, boolean exactType);

    Field getFirstFieldOfType(Object target, Class type, int modifiersToInclude, int modifiersToExclude);

    Field getFirstFieldOfType(Object target, Class type, int index, boolean exactType);

    Field getFirstFieldOfType(Object target, Class type, boolean exactType, int modifiersToInclude, int modifiersToExclude);

    /**
     * The fullest getFirstFieldOfType form; each shorter overload takes a subset of these
     * parameters.
     */
    Field getFirstFieldOfType(Object target, Class type, int index, boolean exactType, int modifiersToInclude, int modifiersToExclude, boolean searchSuperclasses, int depth);

    Field getFirstFieldWithPrefix(Class clazz, String typeNamePrefix);

    /**
     * The prefix argument is matched against something other than the type; the overload above
     * takes a type-name prefix on a Class.
     */
    String getFirstString(Object target, String prefix);

    <T> ObjectField<T> getObjectField(Object source, ObjectFieldChecker checker, FieldGetter getter, List<String> pathSegments, int depth);

    View.OnClickListener getOnClickListener(View view);

    <T extends View> T getView(View root, Class<T> type, boolean includeRoot);

    boolean isViewVisible(View view);

    /**
     * Each setup method here has a matching remove method that takes the same kind of argument.
     * The frame pair takes the FrameListener itself, so a removal has to pass the instance that
     * was set up.
     */
    void setupActivityListener(JSONObject config);

    void removeActivityListener(JSONObject config);

    void setupDialogListener(JSONObject config);

    void removeDialogListener(JSONObject config);

    void setupViewListeners(JSONObject config);

    /**
     * Takes a ViewFilter to choose which views are kept.
     */
    void setupViewListeners(JSONObject config, ViewFilter filter);

    void removeViewListeners(JSONObject config);

    WebView getAdWebViewFromActivity(Activity activity, int index, ViewFilter filter);

    void setupFrameListener(FrameListener listener);

    void removeFrameListener(FrameListener listener);

    void replaceOnClickListener(View view, View.OnClickListener listener);

    void replaceOnTouchListener(View view, View.OnTouchListener listener);

    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener listener);

    void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener listener);

    /**
     * This overload targets a MediaPlayer directly instead of a View.
     */
    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener);
}
