/*
 * Subclass of PathCalculation created only through the static getInstance_ factory, which stores
 * the given rootFragment after the parent has built the Retrofit client and then runs init_.
 */
package com.pelrivia.vitrybouge.route;

import android.content.Context;

public final class PathCalculation_ extends PathCalculation {

	private Object rootFragment;

	private PathCalculation_(Context context, Object rootFragment) {
		super(context);
		this.rootFragment = rootFragment;
		init_();
	}
	
	public static PathCalculation_ getInstance_(Context context, Object rootFragment) {
		return new PathCalculation_(context, rootFragment);
	}

	private void init_() {
	}

}
