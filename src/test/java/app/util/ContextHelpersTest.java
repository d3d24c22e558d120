package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mappingFileIdComesFromResources() {
        assertEquals("00000000000000000000000000000000", AppUtils.getMappingFileId(context));
        assertEquals(0, AppUtils.getResourceIdentifier(context, "no_such_name", "string"));
    }
}
