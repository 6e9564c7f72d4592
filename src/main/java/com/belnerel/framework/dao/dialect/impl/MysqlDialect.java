package com.belnerel.framework.dao.dialect.impl;

import com.belnerel.framework.dao.dialect.IDialect;
import com.belnerel.framework.dao.jdbc.BaseJdbcDao;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.dao.page.impl.PageImpl;
import com.belnerel.framework.exception.DaoRuntimeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Every getResults here returns an empty PageImpl without running sql.
 */
public class MysqlDialect implements IDialect {
	
	private static final Log logger = LogFactory.getLog(MysqlDialect.class);

	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object[] args, int pageSize, int pageNo)throws DaoRuntimeException {
		return getResults(baseJdbcDao,sql, args, pageSize, pageNo, null, false);
	}
	
	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object[] args, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {
		
		PageImpl page = new PageImpl();
		return page;
	}
	
	/**
	 * Takes a JdbcTemplate, so it is an overload outside IDialect.
	 */
	public IPage getResults(JdbcTemplate jdbcSupport,String sql, Object[] args,Class clzz, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {

		return new PageImpl();
	}

	public IPage getResults(BaseJdbcDao baseJdbcDao, String sql,Object[] param, Class clzz, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {
		return new PageImpl();
	}

	private static int getResultsCount(JdbcTemplate jdbcSupport,String sql, Object[] args) {
		// Wraps sql as a derived table so any select can be counted, e.g. select count(*) from (
		// select ... ) as temp.
		String excuteSql = "select count(*) from ( " + sql + " ) as temp";
		int cnt = jdbcSupport.queryForInt(excuteSql, args);
		return cnt;
	}
	
	private static boolean hasResults(int resultsCount, int pageSize, int pageNo) {
		return (resultsCount > 0 && resultsCount > pageSize * (pageNo - 1));
	}
	
	/**
	 * Private, so no other class can call new MysqlDialect().
	 */
	private MysqlDialect(){
		logger.info("构造MySQL查询");
	}
}
