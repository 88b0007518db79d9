package com.garnefen.psc.activity;

import com.garnefen.psc.WebTest;
import org.junit.Test;

public class PersonActivityTest extends WebTest {

    @Test
    public void refreshBroadcastsMyFragment() {
        js(start(PersonActivity.class, "keyword", "/personDetail?personId=9"), "Refresh");
        assertSent(0, "fragment_resume", "update", "myFragment");
    }
}
