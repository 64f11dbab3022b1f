/*
 * Groups StoreTools props into two lists by whether they can be used, next to a use limit and the
 * user's balance. The list getters return exactly what was set, so they give null rather than an
 * empty list when absent.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.user.model.StoreTools;

import java.io.Serializable;
import java.util.List;

public class ToolsVgift implements Serializable {


	/**
		 * 可用道具列表
		 */
		private List<StoreTools> onProps;
		/**
		 * 不可用道具列表
		 */
		private List<StoreTools> offProps;
		/**
		 * 限制的使用次数，即使一天的次数
		 */
		private int annce;
		/**
		 * 用户贝壳余额
		 */
		private int beans;

		/**
		 * Returns the stored list itself, so changes made to it by a caller show up in this
		 * object.
		 */
		public List<StoreTools> getOnProps() {
			return onProps;
		}
		public void setOnProps(List<StoreTools> onProps) {
			this.onProps = onProps;
		}
		public List<StoreTools> getOffProps() {
			return offProps;
		}
		public void setOffProps(List<StoreTools> offProps) {
			this.offProps = offProps;
		}
		public int getAnnce() {
			return annce;
		}
		public void setAnnce(int annce) {
			this.annce = annce;
		}

		public int getBeans() {
			return beans;
		}

		public void setBeans(int beans) {
			this.beans = beans;
		}
		
}
