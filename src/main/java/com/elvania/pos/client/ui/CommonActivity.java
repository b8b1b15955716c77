/*
 * A base Activity that exposes itself as a Context field and keeps a static list of restaurant
 * deployments, shared by every instance and subclass.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elvania.pos.common.vo.RestaurantDeploymentData;

import java.util.ArrayList;

public class CommonActivity extends Activity {

	protected Context context = this;
	protected static ArrayList<RestaurantDeploymentData> restDeploymentList = new ArrayList<RestaurantDeploymentData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
