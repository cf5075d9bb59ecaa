package com.gartaza.network.io.keyboardinfo;

/**키보드 정보 클래스
 */
public final class KeyboardInfo {
	/**
	 * Filled by KeyboardInfoFinder; the defaults mean not found.
	 */
	public boolean installed = false;// 대상 키보드가 설치되어 있으면 true
	public boolean isDefault = false;// 대상 키보드가 기본 키보드이면 true
	public String versionName = null;// 버전 이름

	public KeyboardInfo() {}
}
