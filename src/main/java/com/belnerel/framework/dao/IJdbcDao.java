/*
 * Declares the JDBC access contract: connection get and release, int and list queries with
 * optional row mapping or bean classes, single and batch updates, and paged browsing with an
 * optional order column.
 */
package com.belnerel.framework.dao;

import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.exception.DaoRuntimeException;

import java.sql.Connection;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public interface IJdbcDao {
	
	/**
	 * String names for database kinds.
	 */
	public static final String TERADATA = "teradata";
	public static final String ORACLE = "oracle";
	public static final String MYSQL  = "mysql";
	//用于JDBC的初始化
	public void initDao() throws Exception;
	
	//获取connection 数据库连接方法
	public Connection getConn()throws DaoRuntimeException;
	
	//释放数据库连接
	public void releaseConn(Connection conn)throws DaoRuntimeException;
	
	//添加分页查询的dao方法
	public IPage browse(String strSql, Object[] args,Class clzz, int intPageSize, int intPageNo,
            String strOrderColumn, boolean order)throws DaoRuntimeException;
	
	//从数据库中取得一个int值
	public int queryForInt(String sql, Object args[])throws DaoRuntimeException;
	
	/**
	 * Rows are built by the given Spring RowMapper.
	 */
	public List queryForList(String sql,  Object args[],  RowMapper rsCallHandler)throws DaoRuntimeException;
	
	public List queryForList(String sql, final Object args[])throws DaoRuntimeException;
	
	/**
	 * OracleDialect.queryPage calls this with dealField false to get one clazz bean per row.
	 */
	public List queryForList(String sql, Object args[], Class clazz, boolean dealField) throws DaoRuntimeException;
	
	public int execute(String sql, Object args[])throws DaoRuntimeException;
	
	/**
	 * One statement is run once for each argument set in batchArgs; each int in the result belongs
	 * to one run.
	 */
	public int[] batchExecute(String sql, final List batchArgs)throws DaoRuntimeException;
	
	public IPage browse(String sql, Object lstParameter[], int intPageSize,
            int intPageNo, String strOrderColumn, boolean order)throws DaoRuntimeException;
}
