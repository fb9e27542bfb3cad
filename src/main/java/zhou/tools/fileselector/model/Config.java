package zhou.tools.fileselector.model;

import java.io.Serializable;

/**
 * <p>
 * 配置属性<br>
 * 包括最大选择数量，单选或多选模式，文件显示，标题等
 * </p>
 */
@SuppressWarnings("serial")
public class Config implements Serializable {

	/**
	 * 显示隐藏文件
	 */
	public boolean showHidden;

	/**
	 * 选择模式 文件还是文件夹
	 */
	public int selectMode;

	/**
	 * 文件类型
	 */
	public int fileType;

	/**
	 * 黑白名单 <br>
	 * 为true时选择后缀名为suffixes其一的文件，否则就选择不为其一的文件<br>
	 */
	public boolean filterInclude;

	/**
	 * 选择后缀名
	 */
	public String[] suffixes;

	/**
	 * 选择器标题
	 * <br>
	 * 默认为“选择文件”
	 */
	public String title;

	/**
	 * 多选还是单选
	 */
	public boolean multiSelect;

	/**
	 * 根目录最上层 默认为/
	 */
	public String rootPath;

	/**
	 * 开始路径
	 */
	public String startPath;
	/**
	 * 是否自动关闭选择界面并返回目标文件
	 */
	public boolean autoClose;
	/**
	 * 最大可选数量
	 */
	public int maxSelectCount;
	
	/**
	 * 是否允许返回文件选择器
	 */
	public boolean allowBack;
	
	/**
	 * 默认配置
	 */
	public Config(){
		// These are the defaults. rootPath and startPath both start at "/", and multi-select is
		// off with a cap of 100.
		showHidden = false;
		selectMode = 1;
		fileType = -1;
		filterInclude = true;
		title = "选择文件";
		multiSelect = false;
		rootPath = "/";
		startPath = "/";
		autoClose = false;
		maxSelectCount = 100;
		allowBack = true;
	}
}
