package com.welvenix.android;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Every layout in src/main/res/layout inflates, and holds each id it declares (the ids that the
 * code looks up; res-from-code --check keeps the lookups and the layouts in step).
 */
@RunWith(AppTestRunner.class)
public class LayoutsTest {
    private static final Pattern ID = Pattern.compile("android:id=\"@\\+id/(\\w+)\"");

    @Test
    public void everyLayoutInflatesWithItsIds() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<String>();
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            int layout = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            View root;
            try {
                root = inflater.inflate(layout, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
                continue;
            }
            Matcher m = ID.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            while (m.find()) {
                if (root.findViewById(context.getResources().getIdentifier(m.group(1), "id", context.getPackageName())) == null) {
                    failures.add(name + ": no " + m.group(1));
                }
            }
        }
        assertTrue(files.length > 300);
        assertTrue(failures.size() + " failures: " + failures, failures.isEmpty());
    }
}
