package com.selvolio.needu.lib.analyze.report2;

import com.selvolio.needu.lib.analyze.model.Stat;

/**
 * 数据上报接口<br/>
 * 数据压缩，组织ReportParam实例等操作由Reporter的实现类负责<br/>
 * 具体的实现类可以使用ReportUtils和ReportSender上传数据
 * 
 */
public interface Reporter {

	/**
	 * 提交需要上传的统计数据<br/>
	 * 注意调用此方法之后不要修改stat的内容，因为stat可能被保存在数据库中
	 */
	void submit(Stat stat);

	/**
	 * 批量上传已存储的统计数据
	 */
	void reportStats(int uid,String pType,String cType);
}
