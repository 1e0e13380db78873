/*
 * Base for script tests: before each test it builds a new page and module, and its helpers make
 * one script call through ExampleHost.call. They then assert on how many answers came back and,
 * for ret and expect, on the first answer's ret JSON.
 */
package com.example.agoralive;

import static org.junit.Assert.assertEquals;

import com.uzmap.pkg.uzcore.UZWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;

/**
 * A page with the module on it, whose script methods the tests call as the host engine does.
 */
public abstract class ScriptCase {

    /**
     * Single-quoted forms, which expect turns into double quotes before comparing.
     */
    protected static final String TRUE = "{'status':true}";
    protected static final String FALSE = "{'status':false}";

    protected UZWebView page;
    protected Uzagoralive module;

    @Before
    public void makePage() {
        page = ExampleHost.page();
        module = new Uzagoralive(page);
    }

    /**
     * The answers to one script call, each as {ret, err}; later answers are added as they come.
     */
    protected List<JSONObject[]> call(String method, String param) throws Exception {
        // The callback may fire after call returns, for example for listeners, so the returned
        // list keeps growing as later answers arrive.
        List<JSONObject[]> answers = new ArrayList<>();
        ExampleHost.call(module, method, new JSONObject(param), (ret, err) -> answers.add(new JSONObject[]{ret, err}));
        return answers;
    }

    protected JSONObject ret(String method, String param) throws Exception {
        List<JSONObject[]> answers = call(method, param);
        // A method that answers zero times or twice fails here, not at the value check.
        assertEquals(method + " answers once", 1, answers.size());
        return answers.get(0)[0];
    }

    /**
     * The call answers once with this ret, written with single quotes.
     */
    protected void expect(String method, String param, String ret) throws Exception {
        // The comparison is on the JSON text, so key order and number formats must match exactly;
        // the param is parsed as lenient JSON that accepts single quotes and bare keys.
        assertEquals(method + " " + param, ret.replace('\'', '"'), ret(method, param).toString());
    }

    protected void silent(String method, String param) throws Exception {
        // Zero answers means the call is expected to stay silent; it can still change views or
        // engine state.
        assertEquals(method + " answers nobody", 0, call(method, param).size());
    }
}
