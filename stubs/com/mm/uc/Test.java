// Stand-in for the camera maker's SDK (com.mm.uc.Test): a time mark that the play window writes
// when a split change fails, for the maker's own timing checks.
package com.mm.uc;

public class Test {

	public static long time;
}
