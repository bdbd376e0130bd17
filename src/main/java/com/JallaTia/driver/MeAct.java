/*
 * Holds one static reference to a profile activity, null until assigned.
 */
package com.JallaTia.driver;

import android.app.Activity;

/**
 * The profile screen's reference, which the slide menu highlights; no profile screen is shown.
 */
public class MeAct {

	public static Activity profileAct;
}
