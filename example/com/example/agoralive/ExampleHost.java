/*
 * Reads a JSON array of script calls, builds a page view on a fresh Robolectric Activity, puts a
 * Uzagoralive module on it, and invokes each call's jsmethod_ method by reflection, printing every
 * answer. The call helper is also what ScriptCase uses, so tests and this runner reach the module
 * the same way. Each call wraps its param and a callback in a UZModuleContext, invokes the method,
 * then idles the main looper once so posted work and its answers happen before the next call.
 */
package com.example.agoralive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host engine's part, under Robolectric: an Activity shows a page view, the module is
 * made on it, and the script calls of a JSON file ([{"method": ..., "param": {...}}, ...], the
 * calls property, example/calls.json by default) reach its jsmethod_ methods in turn. Each answer
 * is printed as one line: the method, the ret JSON and the err JSON.
 * Start: mvn -q test -Dtest=ExampleHost [-Dcalls=file]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls", "example/calls.json");
        // The whole file must be one JSON array; anything else throws a JSONException and ends the
        // run before any call is made.
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        Uzagoralive module = new Uzagoralive(page());
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            // method is final so the printing lambda can capture it; an entry without method
            // throws and ends the run, while a missing param becomes an empty object inside call.
            final String method = call.getString("method");
            call(module, method, call.optJSONObject("param"),
                    (ret, err) -> System.out.println(method + " " + ret + " " + err));
        }
    }

    /**
     * A page view shown by a new Activity.
     */
    public static UZWebView page() {
        // setup drives the Activity through create, start and resume, so the page view is attached
        // to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UZWebView webView = new UZWebView(activity);
        activity.setContentView(webView);
        return webView;
    }

    /**
     * The script call module.method(param, callback); the main looper then runs what is due.
     */
    public static void call(Uzagoralive module, String method, JSONObject param, UZModuleContext.Callback callback) throws Exception {
        UZModuleContext context = new UZModuleContext(param == null ? new JSONObject() : param, callback);
        // The script name is prefixed with jsmethod_; an unknown name throws
        // NoSuchMethodException, and an exception inside the method arrives wrapped in
        // InvocationTargetException.
        Uzagoralive.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        // Idling runs every main looper task that is due now, so answers posted by the method
        // arrive before call returns; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
