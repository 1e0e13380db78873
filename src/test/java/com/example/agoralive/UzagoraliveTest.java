package com.example.agoralive;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The script methods of Uzagoralive, called as the host engine calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class UzagoraliveTest {

    private Uzagoralive module;

    @Before
    public void setUp() {
        module = new Uzagoralive(ExampleHost.page());
    }

    /**
     * The answers to one script call, each as {ret, err}.
     */
    private List<JSONObject[]> call(String method, String param) throws Exception {
        List<JSONObject[]> answers = new ArrayList<>();
        ExampleHost.call(module, method, new JSONObject(param), (ret, err) -> answers.add(new JSONObject[]{ret, err}));
        return answers;
    }

    private JSONObject ret(String method, String param) throws Exception {
        List<JSONObject[]> answers = call(method, param);
        assertEquals(method + " answers once", 1, answers.size());
        return answers.get(0)[0];
    }

    @Test
    public void initThenJoinAnswersFromTheJoinEvent() throws Exception {
        assertEquals(true, ret("init", "{appId: 'app'}").get("status"));
        JSONObject joined = ret("joinChannelByToken", "{channelId: 'room', uid: 42}");
        assertEquals(true, joined.get("status"));
        assertEquals("room", joined.get("channel"));
        assertEquals(42, joined.get("uid"));
    }
}
