package com.belnerel.framework.dao.page;

import java.util.List;

/**
 * 分页查询的结果。包括总页数、当前页、页大小
 */
public interface IPage { 
	/**
	 * 当前页的对象，要指定具体类。
	 * 
	 * @return
	 */
	public List getResults(); 
	
	/**
     * 当前页。
     * @return
     */
    public int getPageNo();
    
    /**
     * 每页的大小。
     * @return
     */
    public int getPageSize(); 

    /**
     * 是否有下一页。
     * @return
     */
    public boolean hasNext(); 
    
    /**
     * 是否有前一页。
     * @return
     */
    public boolean hasPrevious(); 
    
    /**
     * 总页数。
     * 
     * @return int
     */
    public int getPageAmount(); 
    
    /** 
     * 总记录数。
     * 
     * @return
     */
    public int getRecordSize(); 
}
