package com.example.mkasa3;

import android.app.Activity;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host-side fixes so Robolectric runs the main screen's TabHost with its embedded account
 * activities as a device does (see shared/ROBOLECTRIC.md): the framework's own TabHost and TabSpec
 * instead of Robolectric's fakes, the real getParent(), and no SDK-sandbox context lookup when
 * LocalActivityManager starts a tab's activity.
 */
public class HostFixes {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    static void apply() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }
}
