/*
 * Base type for player sources, with a close that does nothing by default.
 */
package com.welretix.player;

import java.io.IOException;

public abstract class DataSource {

	public void close() throws IOException {

	}
}
