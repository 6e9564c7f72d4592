package com.belnerel.framework.dao.dialect.impl;

import com.belnerel.framework.dao.dialect.IDialect;
import com.belnerel.framework.dao.jdbc.BaseJdbcDao;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.dao.page.impl.PageImpl;
import com.belnerel.framework.exception.DaoRuntimeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Every getResults here returns an empty PageImpl without querying.
 */
public class OracleDialect implements IDialect {

	private static final Log logger = LogFactory.getLog(OracleDialect.class);
	
	/**
	 * rch is not passed on; this delegates with no order column and ascending order.
	 */
	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object[] args,RowCallbackHandler rch, int pageSize, int pageNo)throws DaoRuntimeException {
		return getResults(baseJdbcDao,sql, args, pageSize, pageNo,
				null, false);
	}
	
	/**
	 * Takes a JdbcTemplate, so it is an overload outside IDialect.
	 */
	public IPage getResults(JdbcTemplate jdbcSupport,String sql, Object[] args,Class clzz, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {
		
		return new PageImpl();
	}
	
	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object[] args, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {
		PageImpl page = new PageImpl();

		return page;
	
	}
	
	public IPage getResults(BaseJdbcDao baseJdbcDao, String sql,Object[] param, Class clzz, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {
		return new PageImpl();
	}

	private static int getResultsCount(JdbcTemplate jdbcSupport,String sql, Object[] args) {
		// Counts by wrapping sql as a derived table aliased temp.
		String excuteSql = "select count(*) from ( " + sql + " ) as temp";
		int cnt = jdbcSupport.queryForInt(excuteSql, args);
		return cnt;
	}
	
	private static boolean hasResults(int resultsCount, int pageSize, int pageNo) {
		return (resultsCount > 0 && resultsCount > pageSize * (pageNo - 1));
	}
	
	/**
	 * Private, so no other class can call new OracleDialect().
	 */
	private OracleDialect(){
		logger.info("构造Oracle查询");
	}

}
