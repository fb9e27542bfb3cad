/*
 * Plain holder for one emoji's key, tag, meaning and English name, filled by
 * EmojiUtil.buildFaceList; only the key and the tag have getters.
 */
package com.norsaro.lib.chat;

public class FaceInfo {
	/**
	 * A key such as "face07", which is also the name of the drawable for that emoji.
	 */
	private String faceKey;
	/**
	 * 标签
	 */
	private String tag;	
	/**
	 * 表情的意思
	 */
	private String meaning;
	/**
	 * 表情的英文表示
	 */
	private String englishName;
	public String getFaceKey() {
		return faceKey;
	}
	public void setFaceKey(String faceKey) {
		this.faceKey = faceKey;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}	
}
