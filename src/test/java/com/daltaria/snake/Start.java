/*
 * Runs the activity once with the game's full product ids and prints the native callbacks it
 * recorded, asserting nothing, so the calls the native side gets can be read.
 */
package com.daltaria.snake;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltaria.nativegame.ShadowSnake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: the host's part of the game.
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		ShadowSnake.reset();
		ShadowSnake.productIds = new String[] {"com.daltaria.king.gold", "com.daltaria.king.gems"};
		Robolectric.buildActivity(snake.class).create().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		snake.requestProducts();
		shadowOf(Looper.getMainLooper()).idle();
		// received lists each call as its name followed by its arguments.
		System.out.println("The native game received: " + ShadowSnake.received);
	}
}
