package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;


import com.lormevio.accounting.adapter.ColorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)

public class ResourcesSmokeTest {
    @Test
    public void cardColoursComeFromTheAppResources() {
        ColorAdapter adapter = new ColorAdapter(RuntimeEnvironment.getApplication(), R.array.card_colors);
        assertEquals(8, adapter.getCount());
    }
}
