/*
 * Checks that Debug.Log writes under the activity's tag as "Class.method() >> value", naming the
 * calling test method, for both a string and an int.
 */
package com.veldevik.games.DragonVillageTCG.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
	@Test
	public void logsCallerMethodUnderTheActivityTag() {
		// Clearing first makes these two calls entries 0 and 1.
		ShadowLog.clear();
		Debug.Log("hello");
		Debug.Log(7);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayerNativeActivity");
		String caller = getClass().getName() + ".logsCallerMethodUnderTheActivityTag()";
		assertEquals(caller + " >> hello", logs.get(0).msg);
		assertEquals(caller + " >> 7", logs.get(1).msg);
	}
}
