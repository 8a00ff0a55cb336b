/*
 * Shows the zcwm layout as its whole screen, with no other logic.
 */
package com.braledor;

import android.app.Activity;
import android.os.Bundle;

public class ZcwmActivity extends Activity 
{

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {   
        super.onCreate( savedInstanceState );
        setContentView( R.layout.zcwm );
    }

}
