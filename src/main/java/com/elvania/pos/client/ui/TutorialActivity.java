/*
 * Screen that only shows the tutorial layout on top of the shared action-bar activity base.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;

import com.elvania.imenu4u.iserve4u.R;

public class TutorialActivity extends CommonActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }
}
