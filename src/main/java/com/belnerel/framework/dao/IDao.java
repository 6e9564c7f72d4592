package com.belnerel.framework.dao;

import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.exception.DaoRuntimeException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Every method reports failure as DaoRuntimeException.
 */
public interface IDao {
	
	/**
	 * 获取符合条件的单条记录<br>
	 * <pre>
	 * 如果实体是复合主键，需要用此方法。用法如：
	 * <code>
	 * service.get("entity.id.bankid",bankid);
	 * </code>
	 * </pre>
	 * @param propertyName 属性
	 * @param propertyValue 属性对应的值
	 * @return Object 实体
	 * @throws DaoRuntimeException
	 */
	public Object get(String propertyName, Object propertyValue)throws DaoRuntimeException;
	
	/**
	 * 根据id获取该条记录 
	 * @param id id.主键
	 * @return Object 实体
	 * @throws DaoRuntimeException
	 */
	public Object get(Serializable id)throws DaoRuntimeException;
	
	/**
	 * 根据id获取该条记录,和上面区别是自由指定某个具体类型的id
	 * @param clas 实体类型
	 * @param id 主键
	 * @return Object 实体
	 * @throws DaoRuntimeException
	 */
	public Object get(final Class clas,final Serializable id)throws DaoRuntimeException;
	
	/**
	 * 获取所有记录
	 * @return List list里面是实体对象
	 * @throws DaoRuntimeException
	 */
	public List getAll()throws DaoRuntimeException;
	
	/**
	 * 按照hql语句获取所有记录
	 * @param hql 查询语句: "from dao.bank b where b.bankid like '%银行%'"
	 * @return List list里面是map,map里面的每个元素对应一个字段
	 * @throws DaoRuntimeException
	 */
	public List find(String hql)throws DaoRuntimeException;
	
	/**
	 * 根据条件查询记录
	 * @param hql 条件语句: "from dao.bank b where b.bankid=?"
	 * @param obj 统计关键字，一般是：where bankid=aaa,这里就是aaa.
	 * @return List list里面是map
	 * @throws DaoRuntimeException
	 */
	public List find(String hql, Object obj)throws DaoRuntimeException;
	
	/**
	 * 根据条件查询记录(条件多个时的重载)
	 * @param hql
	 * @param values
	 * @return List list里面是map
	 * @throws DaoRuntimeException
	 */
	public List find(String hql, Object[] values)throws DaoRuntimeException;
	
	/**
	 * 增加实体 
	 * @param entity
	 * @return Serializable
	 * @throws DaoRuntimeException
	 */
	public Serializable add(Object entity)throws DaoRuntimeException;
	
	/**
	 * 保存实体 
	 * @param entity
	 * @throws DaoRuntimeException
	 */
	public void save(Object entity)throws DaoRuntimeException;
	
	/**
	 * 删除实体
	 * @param entity
	 * @throws DaoRuntimeException
	 */
	public void delete(Object entity)throws DaoRuntimeException;
	
	/**
	 * A Collection argument resolves here, unless its static type is List, which picks
	 * delete(List).
	 */
	public void deleteAll(Collection entities)throws DaoRuntimeException;
	
	public void delete(List ids)throws DaoRuntimeException;
	
	/**
	 * With the bulkUpdate, find and delete overloads, the static type of the argument chooses the
	 * overload. An Object[] picks the array version and a plain Object picks the single-value one.
	 */
	public int bulkUpdate(final String queryString) throws DaoRuntimeException;

	public int bulkUpdate(final String queryString, final Object value) throws DaoRuntimeException;

	public int bulkUpdate(final String queryString, final Object[] value) throws DaoRuntimeException;
	/**
	 * 调用hibernate的flush
	 * @throws DaoRuntimeException
	 */
	public void flush()throws DaoRuntimeException;
	
	/**
	 * 调用hibernate的evict
	 * @param entity
	 * @throws DaoRuntimeException
	 */
	public void evict(Object entity)throws DaoRuntimeException;
	
	public IPage browse( int intPageSize, int intPageNo)throws DaoRuntimeException;
	
	/**
	 * Parameters mirror DaoHelper.getResults, where order true appends desc and the column is
	 * prefixed with "entity.".
	 */
	public IPage browse(int intPageSize, int intPageNo,
            String strOrderColumn, boolean order)throws DaoRuntimeException;
	
	public IPage browse(String sql, List lstParameter, int intPageSize,
            int intPageNo)throws DaoRuntimeException;
	
	public IPage browse(String sql, List lstParameter, int intPageSize,
            int intPageNo, String strOrderColumn, boolean order)throws DaoRuntimeException;
	
	/**
	 * sql_count_ matches the separate count-query parameter of DaoHelper.getResults.
	 */
	public IPage browse(String sql, String sql_count_, List lstParameter, int intPageSize,
            int intPageNo)throws DaoRuntimeException;
}
