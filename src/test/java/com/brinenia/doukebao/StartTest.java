package com.brinenia.doukebao;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.brinenia.doukebao.tools.ActivityManagerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationStartsItsLibraries() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ActivityManagerApplication);
        assertSame(app, JPushInterface.initContext);
    }
}
