/*
 * Pages plain JDBC queries without database-specific SQL. Each call runs the whole query in a
 * JdbcRowSetImpl over a connection from BaseJdbcDao and counts rows by moving to the last one. It
 * then positions at the page start with absolute and reads up to pageSize rows, either as maps
 * keyed by upper-cased column name or as beans filled by lower-cased column name through
 * BeanUtils. The row set is closed and the connection released in finally. isColumnName is
 * package-visible and shared with the MySQL and Oracle dialects, and the constructor is private.
 */
package com.belnerel.framework.dao.dialect.impl;

import com.sun.rowset.JdbcRowSetImpl;
import com.belnerel.framework.dao.dialect.IDialect;
import com.belnerel.framework.dao.jdbc.BaseJdbcDao;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.dao.page.impl.PageImpl;
import com.belnerel.framework.exception.DaoRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.JdbcRowSet;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <strong>功能:
 * </strong> 通用数据库分页方法，params查询
 */
public class GenericDialect implements IDialect {
	
	private static final Log logger = LogFactory.getLog(GenericDialect.class);
	
	/**
	 * Runs the full query once and counts rows by moving to the last row, then reads one page as
	 * maps. An SQL error is thrown as DaoRuntimeException; the connection is released either way.
	 */
	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object[] param, int pageSize, int pageNo,String orderName, boolean desc)throws DaoRuntimeException{
		
		// Page number and size below 1 become 1.
		if (pageNo <= 0) {
			pageNo = 1;
		}
		if (pageSize <= 0) {
			pageSize = 1;
		}
		
		StringBuffer buffer = new StringBuffer(150);
		buffer.append(sql);
		// 如果排序条件不为null
		if (orderName != null) {
			// The name is appended to the SQL text as is, so only identifier characters and dots
			// pass.
			if (!isColumnName(orderName)) {
				throw new DaoRuntimeException("排序字段无效: " + orderName);
			}
			buffer.append(" order by " + orderName);
			if (desc) {
				buffer.append(" desc");
			}
		}

		int resultsCount = 0;
		Connection con= baseJdbcDao.getConn();
		JdbcRowSet jrs = null;
		ResultSetMetaData metadata = null;
		List queryList =new ArrayList();
		// Holds the page actually returned, which may be moved back to the last page.
		int _pageNo = pageNo;
		try {
			jrs = new JdbcRowSetImpl(con);
			jrs.setCommand(buffer.toString());
			if (param != null){
				for(int i=0;i<param.length;i++){
					jrs.setObject(i+1, param[i]);
				}
			}
			jrs.execute();
			metadata = jrs.getMetaData();
			jrs.last(); // moves to last row
			// The row number of the last row is the row count; 0 when the result is empty.
			resultsCount = jrs.getRow(); // get row id
			//如果查出的记录条数大于0
			if (resultsCount > 0) {
				// test if current page no is valid
				
				if (!hasResults(resultsCount, pageSize, pageNo)) {
					// Past the end, this becomes the last page: 25 rows, size 10 gives ceil(2.5) =
					// 3.
					_pageNo = (int) Math.ceil(resultsCount * 1F / pageSize);
				}
				// Places the cursor on the row just before the page, so the first next() lands on
				// its first row; for size 10, page 3 that is row 20.
				jrs.absolute((_pageNo - 1) * pageSize );
				int r = 0;
				
				while(jrs.next()){
					// Stops after pageSize rows, leaving later rows unread.
					if(r >= pageSize){
						break;
					}
					r++;
					Map result = rsRowToMap(jrs, metadata);
					queryList.add(result);
				}
				
			}
		} catch (SQLException e) {
			logger.error(" 分页异常"+e);
			throw new DaoRuntimeException("执行方法 [getResults] 分页异常", e);
		}finally{
			try {
				if (jrs != null) {
					jrs.close();
				}
				// Runs on success and on failure; an SQLException from close is only printed.
				baseJdbcDao.releaseConn(con);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return new PageImpl(queryList, _pageNo, pageSize, resultsCount);
	
	}
	
	/**
	 * 显式支持sql(String)+args(Object[])+clzz(Class)这个格式的查询
	 * 这个是查询数据库，然后把查询的字段转化为 java 的POJO
	 * @param baseJdbcDao 这里是一个BaseJdbcDao对象，参照IDialect说明。用其中的方法获取数据库连接池。
	 * @param sql 查询的SQL语句
	 * @param param Java基础类型数组数组
	 * @param clzz java要转化的POJO
	 * @param pageSize 每页显示的最大条数
	 * @param pageNo 显示的第几页
	 * @param orderName 排序字段
	 * @param desc true为降序排列，false为升序排列
	 * @return IPage 分页对象
	 * @throws DaoRuntimeException
	 */
	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object[] param, Class clzz, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException{
		
		// A separate BeanUtilsBean per call converts column values to the bean property types.
		BeanUtilsBean ub = new BeanUtilsBean();
		
		if (pageNo <= 0) {
			pageNo = 1;
		}
		if (pageSize <= 0) {
			pageSize = 1;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(sql);
		// 如果排序条件不为null
		if (orderName != null) {
			if (!isColumnName(orderName)) {
				throw new DaoRuntimeException("排序字段无效: " + orderName);
			}
			buffer.append(" order by " + orderName);
			if (desc) {
				buffer.append(" desc");
			}
		}

		int resultsCount = 0;
		JdbcRowSet jrs = null;
		Connection con = null;
		ResultSetMetaData metadata = null;
		List queryList =new ArrayList();
		int _pageNo = pageNo;
		try {
			con = baseJdbcDao.getConn();
			jrs = new JdbcRowSetImpl(con);
			jrs.setCommand(buffer.toString());
			if (param != null){
				for(int i=0;i<param.length;i++){
					jrs.setObject(i+1, param[i]);
				}
			}
			jrs.execute();
			metadata = jrs.getMetaData();
			jrs.last(); // moves to last row
			resultsCount = jrs.getRow(); // get row id
			//如果查出的记录条数大于0
			if (resultsCount > 0) {
				// test if current page no is valid
				
				if (!hasResults(resultsCount, pageSize, pageNo)) {
					_pageNo = (int) Math.ceil(resultsCount * 1F / pageSize);
				}
				int columnCount = metadata.getColumnCount();
				// Unlike the map variant, this places the cursor on the page's first row itself
				// (row 21 for size 10, page 3), so the loop reads the current row before calling
				// next().
				jrs.absolute((_pageNo - 1) * pageSize + 1 );
				int r = 0;
				
				while(true){
					
					r++;
					Object obj = null;
					try {
						// clzz needs an accessible no-argument constructor; failure is thrown as
						// DaoRuntimeException.
						obj = clzz.newInstance();
					} catch (InstantiationException e1) {
						logger.error("newInstance异常 "+e1);
						throw new DaoRuntimeException("执行方法 [getResults] newInstance异常", e1);
					} catch (IllegalAccessException e1) {
						logger.error("newInstance异常 "+e1);
						throw new DaoRuntimeException("执行方法 [getResults] newInstance异常", e1);
					}
					for(int i=1;i<=columnCount;i++){
						String cName = metadata.getColumnName(i);
						// The lower-cased column name is the bean property name: column USER_NAME
						// fills property user_name.
						cName = StringUtils.lowerCase(cName);
						//值的真实类型要根据具体数据库、数据字段的定义进行判定
						Object tempobj = getResultSetValue(jrs, i, metadata);
						try {
							ub.copyProperty(obj, cName, tempobj);
						} catch (IllegalAccessException e) {
							logger.error("BEAN拷贝异常 "+e);
							throw new DaoRuntimeException("执行方法 [getResults] BEAN拷贝异常", e);
						} catch (InvocationTargetException e) {
							logger.error("BEAN拷贝异常 "+e);
							throw new DaoRuntimeException("执行方法 [getResults] BEAN拷贝异常", e);
						}
					}
					queryList.add(obj);
					// Ends when the rows run out or pageSize beans have been built.
					if(!jrs.next() || r >= pageSize){
						break;
					}
				}
				
			}
		} catch (SQLException e) {
			logger.error("query异常 " + e);
			throw new DaoRuntimeException("执行方法 [getResults] query异常", e);
		}finally{
			try {
				if (jrs != null) {
					jrs.close();
				}
				// An SQLException from closing is rethrown as DaoRuntimeException.
				baseJdbcDao.releaseConn(con);
			} catch (SQLException e) {
				logger.error("异常 "+e);
				throw new DaoRuntimeException("执行方法 [getResults] 异常", e);
			}
		}
		
		return new PageImpl(queryList, _pageNo, pageSize, resultsCount);
	
	}
	/**
	 * 这里是把查询出来的每行的结果集转化为HashMap的方法
	 * @param rs	查询出来的一行的结果集
	 * @param meta	结果集的元数据
	 * @return Map : key 是字段列名的大写，value 是字段的值
	 * @throws SQLException 
	 */
	private Map rsRowToMap(JdbcRowSet rs, ResultSetMetaData meta) throws SQLException {
		int columnCount = meta.getColumnCount();
		// Sized to the column count.
		Map mapOfColValues = new HashMap(columnCount);
		for (int i = 1; i <= columnCount; i++) {
			String key = meta.getColumnName(i);
			key = StringUtils.upperCase(key);
			Object obj = getResultSetValue(rs, i, meta);
			mapOfColValues.put(key, obj);
		}
		return mapOfColValues;
	}

	/**
	 * Blob values become byte arrays and Clob values strings; a date whose column class is
	 * java.sql.Timestamp is read again as a Timestamp to keep the time part; anything else is
	 * returned as getObject gives it.
	 */
	private static Object getResultSetValue(JdbcRowSet rs, int index, ResultSetMetaData meta) throws SQLException {
		Object obj = rs.getObject(index);
		if (obj instanceof Blob) {
			obj = rs.getBytes(index);
		}
		else if (obj instanceof Clob) {
			obj = rs.getString(index);
		}
		else if (obj != null && obj instanceof Date) {
			if ("java.sql.Timestamp".equals(meta.getColumnClassName(index))) {
				obj = rs.getTimestamp(index);
			}
		}
		return obj;
	}
	
	private static boolean hasResults(int resultsCount, int pageSize, int pageNo) {
		// Same test as in DaoHelper: false when the page starts at or beyond the row count.
		return (resultsCount > 0 && resultsCount > pageSize * (pageNo - 1));
	}

	/**
	 * Package-visible, so MysqlDialect and OracleDialect reuse the same order column check.
	 */
	static boolean isColumnName(String name) {
		if (name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Private, so instances are only made by reflection or by code inside this class.
	 */
	private GenericDialect() {
		logger.info("构造GenericDialect!");
	}
}
