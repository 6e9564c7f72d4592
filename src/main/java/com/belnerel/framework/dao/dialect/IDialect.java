package com.belnerel.framework.dao.dialect;

import com.belnerel.framework.dao.jdbc.BaseJdbcDao;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.exception.DaoRuntimeException;

/**
* <strong>功能:
* </strong> 数据库分页执行接口，这个接口只适用于JdbcDao，解决JDBC分页方法分散的情况
* <p><strong>用法:
* </strong> 这是一个数据库分页执行接口，这个接口只适用于JdbcDao，实现类通过不同的数据库方言来实现分页操作
*/
public interface IDialect {
	
	/**
	 * 显式支持sql(String)+args(Object[])+clzz(Class)这个格式的查询
	 * 这个是查询数据库，然后把查询的字段转化为 java 的POJO
	 * @param baseJdbcDao 这里是一个BaseJdbcDao对象，参照IDialect说明。用其中的方法获取数据库连接池。
	 * @param strSql 查询的SQL语句
	 * @param args Java基础类型数组数组
	 * @param clzz java要转化的POJO
	 * @param intPageSize 每页显示的最大条数
	 * @param intPageNo 显示的第几页
	 * @param strOrderColumn 排序字段
	 * @param order true为降序排列，false为升序排列
	 * @return IPage 分页对象
	 * @throws DaoRuntimeException
	 */
	public IPage getResults(BaseJdbcDao baseJdbcDao,String strSql, Object[] args,Class clzz, int intPageSize, int intPageNo,
            String strOrderColumn, boolean order)throws DaoRuntimeException;
	
	/**
	 * 显式支持sql(String)+args(Object[]) 这个格式的查询
	 * 这个是查询数据库，然后把查询的字段转化为HashMap
	 * @param baseJdbcDao 这里是一个BaseJdbcDao对象，参照IDialect说明。用其中的方法获取数据库连接池。
	 * @param sql 查询的SQL语句
	 * @param lstParameter Java基础类型数组数组
	 * @param intPageSize 每页显示的最大条数
	 * @param intPageNo 显示的第几页
	 * @param strOrderColumn 排序字段
	 * @param order true为降序排列，false为升序排列
	 * @return IPage 分页对象
	 * @throws DaoRuntimeException
	 */
	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object lstParameter[], int intPageSize,
            int intPageNo, String strOrderColumn, boolean order)throws DaoRuntimeException;
}
