/*
 * Finds a fixed pattern in a byte array by the Boyer-Moore-Horspool method. The constructor builds
 * a 256-entry shift table from the pattern once, and patternSearch compares right to left,
 * skipping by the table entry for the byte under the pattern's last position. Pattern chars are
 * compared with unsigned byte values 0–255.
 */
package com.gartaza.network.io.login.encryption;

public class BoyerMooreFinder {
	private static final int MAX_SIZE = 256;
	private int[] badMatch = new int[MAX_SIZE];
	private char[] pattern = null;
	public static final int NO_PATTERN_FOUND = -1;
	
	public BoyerMooreFinder(char[] parrIn) {
		pattern = parrIn;
		precomputeBadMatchTable();
	}
	
	/**
	 * Every byte starts with a shift of the full pattern length; each pattern byte except the last
	 * gets its distance from the end. For "abc": 'a'→2, 'b'→1, 'c' keeps 3.
	 */
	private void precomputeBadMatchTable() {
		int index = 0;
		int lengthOfPattern = pattern.length;
		
		for (int i = 0; i < MAX_SIZE; i++) {
			badMatch[i] = lengthOfPattern;
		}
		
		for (; index < pattern.length - 1; index++) {
			badMatch[pattern[index] & 0xff] = pattern.length - index - 1;
		}
	}
	
	/**
	 * Scans only texts[start_pos, start_pos+length) and returns the absolute index where the first
	 * match starts, or NO_PATTERN_FOUND.
	 */
	public int patternSearch(byte texts[], int start_pos, int length) {
		int position = NO_PATTERN_FOUND;
		
		if (pattern.length > length)
			return position;
		
		int text_pos = start_pos + pattern.length - 1;
		int end_pos = start_pos + length;
		
		while (text_pos < end_pos) {
			int idxPattern = pattern.length - 1;
			int idxText = text_pos;
			
			while (idxPattern >= 0 && (texts[idxText] & 0xff) == pattern[idxPattern]) {
				idxText--;
				idxPattern--;
			}
			
			if (idxPattern == -1) {
				position = idxText + 1;
				break;
			} else {
				// The shift comes from the byte aligned with the pattern's last char, not the
				// mismatched one; with "abc" and 'a' there, the window moves 2 so the pattern's
				// 'a' lines up.
				text_pos += badMatch[texts[text_pos] & 0xff];
			}
		}
		return position;
	}
}
