/*
 * Checks that ZcwmActivity's first content view is a TextView showing zcwm_content, comparing
 * against the resource so the test follows changes to the text.
 */
package com.braledor;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZcwmActivityTest
{
    @Test
    public void showsSupportText()
    {
        ZcwmActivity activity = Robolectric.setupActivity( ZcwmActivity.class );
        ViewGroup content = (ViewGroup) activity.findViewById( android.R.id.content );
        // The cast throws if the content frame's first child isn't a TextView.
        TextView text = (TextView) content.getChildAt( 0 );
        assertEquals( activity.getString( R.string.zcwm_content ), text.getText().toString() );
    }
}
