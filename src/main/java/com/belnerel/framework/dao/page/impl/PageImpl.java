/*
 * Holds one page of query results with its 1-based page number, page size and total record count,
 * and derives the page count and next/previous flags from those values.
 */
package com.belnerel.framework.dao.page.impl;

import com.belnerel.framework.dao.page.IPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果的实现。无参构造的是空页。
 */
public class PageImpl implements IPage {

	private List results = new ArrayList();

	private int pageNo = 1;

	private int pageSize;

	private int recordSize;

	public PageImpl() {
	}

	public PageImpl(List results, int pageNo, int pageSize, int recordSize) {
		this.results = results;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.recordSize = recordSize;
	}

	public List getResults() {
		return results;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean hasNext() {
		return pageNo < getPageAmount();
	}

	public boolean hasPrevious() {
		return pageNo > 1;
	}

	public int getPageAmount() {
		// A non-positive size, as the no-arg constructor leaves it, counts zero pages and avoids
		// dividing by zero.
		if (pageSize <= 0) {
			return 0;
		}
		// Ceiling division: 23 records at 10 per page give (23 + 9) / 10 = 3 pages.
		return (recordSize + pageSize - 1) / pageSize;
	}

	public int getRecordSize() {
		return recordSize;
	}
}
