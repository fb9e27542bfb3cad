/*
 * Lazily builds and caches the emoji image resource ids for a picker, one map per emoji under the
 * key "resId". The ids are found by reflecting on R.drawable names face00, face01 and so on, one
 * per EmojiUtil tag. A delete icon is appended as the last entry, and the count and id lookups
 * return 0 before loadFaces has run.
 */
package com.norsaro.lib.chat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceResources {
	private static List<Map<String, Object>> faces;

	public static int getFaceCount() {
		return faces == null ? 0 : faces.size();
	}

	public static List<Map<String, Object>> loadFaces() {
		if(faces == null) {
			faces = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < EmojiUtil.tags.length; i++) {
				// "%02d" turns 3 into "03" and 12 into "12", matching the EmojiUtil keys.
				String resName = String.format("%02d", i);
				Field field;
				// A missing field is logged and skipped, so every later entry moves down one
				// index.
				try {
					field = R.drawable.class.getDeclaredField("face" + resName);
					int resId = Integer.parseInt(field.get(null).toString());
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("resId", resId);
					faces.add(item);
				} catch(NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			// Runs only on the first build, so the delete entry appears exactly once, at the end.
			addDeleteFace();
		}

		return faces;
	}

	/**
	 * 添加删除图片,用做删除按钮
	 */
	public static void addDeleteFace() {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("resId", R.drawable.ic_delete);
		faces.add(item);
	}

	public static int getResId(int i) {
		// The index must lie between 0 and getFaceCount() - 1; otherwise List.get throws.
		return faces == null ? 0 : (Integer) faces.get(i).get("resId");
	}
}
