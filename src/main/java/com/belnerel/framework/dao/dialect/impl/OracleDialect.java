/*
 * Pages SQL for Oracle with nested rownum selects. Each call counts the caller's SQL in a wrapping
 * count(*) query and moves a page past the end back to the last page. It then wraps the ordered
 * SQL so the inner select keeps rows up to the page's end and the outer one drops rows before its
 * start. queryPage, shared with MysqlDialect, runs the page SQL through a BaseJdbcDao built around
 * the given JdbcTemplate.
 */
package com.belnerel.framework.dao.dialect.impl;

import com.belnerel.framework.dao.dialect.IDialect;
import com.belnerel.framework.dao.jdbc.BaseJdbcDao;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.dao.page.impl.PageImpl;
import com.belnerel.framework.exception.DaoRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Oracle分页，用rownum取一页
 */
public class OracleDialect implements IDialect {

	private static final Log logger = LogFactory.getLog(OracleDialect.class);
	
	/**
	 * Paged query with no ordering, rows returned as maps.
	 */
	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object[] args,RowCallbackHandler rch, int pageSize, int pageNo)throws DaoRuntimeException {
		return getResults(baseJdbcDao,sql, args, pageSize, pageNo,
				null, false);
	}
	
	/**
	 * Takes a JdbcTemplate, so it is an overload outside IDialect. A null clzz gives the rows as
	 * maps, any other class one bean per row.
	 */
	public IPage getResults(JdbcTemplate jdbcTemplate,String sql, Object[] args,Class clzz, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {
		if (pageNo <= 0) {
			pageNo = 1;
		}
		if (pageSize <= 0) {
			pageSize = 1;
		}
		StringBuffer buffer = new StringBuffer(sql);
		if (orderName != null) {
			if (!GenericDialect.isColumnName(orderName)) {
				throw new DaoRuntimeException("排序字段无效: " + orderName);
			}
			buffer.append(" order by " + orderName);
			if (desc) {
				buffer.append(" desc");
			}
		}
		// The count runs on the SQL before the order clause was added.
		int resultsCount = getResultsCount(jdbcTemplate, sql, args);
		List queryList = new ArrayList();
		if (resultsCount > 0) {
			if (!hasResults(resultsCount, pageSize, pageNo)) {
				// 25 rows, size 10, page 5 becomes page 3.
				pageNo = (int) Math.ceil(resultsCount * 1F / pageSize);
			}
			// Ordering sits in the innermost query, so rownum is assigned after sorting; rownum_
			// gives the outer filter a fixed column.
			String pageSql = "select * from ( select row_.*, rownum rownum_ from ( " + buffer
					+ " ) row_ where rownum <= ? ) where rownum_ > ?";
			// Upper bound first, then lower: size 10, page 3 binds 30 and 20, giving rows 21 to
			// 30.
			Object[] params = ArrayUtils.addAll(args, new Object[]{new Integer(pageSize * pageNo), new Integer(pageSize * (pageNo - 1))});
			queryList = queryPage(jdbcTemplate, pageSql, params, clzz);
		}
		return new PageImpl(queryList, pageNo, pageSize, resultsCount);
	}
	
	public IPage getResults(BaseJdbcDao baseJdbcDao,String sql, Object[] args, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {
		return getResults(baseJdbcDao.getJdbcTemplate(), sql, args, null, pageSize, pageNo, orderName, desc);
	}
	
	public IPage getResults(BaseJdbcDao baseJdbcDao, String sql,Object[] param, Class clzz, int pageSize, int pageNo,
            String orderName, boolean desc)throws DaoRuntimeException {
		return getResults(baseJdbcDao.getJdbcTemplate(), sql, param, clzz, pageSize, pageNo, orderName, desc);
	}

	/**
	 * Runs one page's SQL: rows as maps when clzz is null, else beans mapped as
	 * BaseJdbcDao.queryForList(sql, args, clzz, false) maps them.
	 */
	static List queryPage(JdbcTemplate jdbcTemplate, String pageSql, Object[] params, Class clzz) {
		// A new DAO around the caller's template on each call, so no connection or state is held
		// between calls.
		BaseJdbcDao dao = new BaseJdbcDao();
		dao.setJdbcTemplate(jdbcTemplate);
		if (clzz == null) {
			return dao.queryForList(pageSql, params);
		}
		return dao.queryForList(pageSql, params, clzz, false);
	}

	private static int getResultsCount(JdbcTemplate jdbcTemplate,String sql, Object[] args) {
		// Wraps the SQL so that any select list can be counted.
		String excuteSql = "select count(*) from ( " + sql + " ) as temp";
		return jdbcTemplate.queryForInt(excuteSql, args);
	}
	
	private static boolean hasResults(int resultsCount, int pageSize, int pageNo) {
		return (resultsCount > 0 && resultsCount > pageSize * (pageNo - 1));
	}
	
	private OracleDialect(){
		logger.info("构造Oracle查询");
	}

}
