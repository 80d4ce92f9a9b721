package ca.dortaro.safetymanager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAFETYmanagerAppTest
{
    @Test
    public void appStartsAsTheApplicationAndIsTheInstance()
    {
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SAFETYmanagerApp);
        assertSame(app, SAFETYmanagerApp.getInstance());
    }
}
