/*
 * Holds one document's properties in the attribute map, plus an ordered list of attachments that
 * callers read and replace.
 */
package com.calbedor.listdata;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档内容：&lt;property&gt;下的各项及&lt;as&gt;附件列表
 */
public class DocInfo extends DataInfo {
	/**
	 * Starts empty, so getAttachmentList is non-null until someone passes null to
	 * setAttachmentList.
	 */
	private List attachments = new ArrayList();

	public String getTitle() {
		return get("title");
	}

	public String getPageUrl() {
		// The key is all lowercase, "pageurl", matching the lowercase attribute names.
		return get("pageurl");
	}

	public List getAttachmentList() {
		return attachments;
	}

	public void setAttachmentList(List attachments) {
		this.attachments = attachments;
	}
}
