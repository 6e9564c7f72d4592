/*
 * Pages HQL queries on a Hibernate Session. Each public entry point forces the page number and
 * page size to at least 1 and runs a count query first. When the count is positive, a request past
 * the last page is moved back to the last page, and the main query is run with first/max results
 * and wrapped in a PageImpl. Parameters are bound by position from a List through setQuery, and
 * the logger is the only shared state.
 */
package com.belnerel.framework.dao;

import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.dao.page.impl.PageImpl;
import com.belnerel.framework.exception.DaoRuntimeException;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * <strong>功能:
 * </strong> Dao工具类，返回分页
 */
public final class DaoHelper {

	private static final Log logger = LogFactory.getLog(DaoHelper.class);
	static {
		// Runs once, when the class is first initialized.
		logger.info("DaoHelper加载");
	}

	/**
	 * Paged query with no ordering; delegates with a null order column.
	 */
	public static IPage getResults(Session session, String sql,
			List lstParameter, int intPageSize, int intPageNo) {
		return getResults(session, sql, lstParameter, intPageSize, intPageNo,
				null, false);
	}

	/**
	 * A non-null strOrderColumn is appended as "entity.<column>", so the HQL must alias its entity
	 * as entity; order true sorts descending.
	 */
	public static IPage getResults(Session session, String sql,
			List lstParameter, int intPageSize, int intPageNo,
			String strOrderColumn, boolean order) {

		PageImpl pi = new PageImpl();

		// Page number and size below 1 become 1, so the offset below is never negative.
		if (intPageNo <= 0) {
		    intPageNo = 1;
		}
		if (intPageSize <= 0) {
			intPageSize = 1;
		}
        
		//get results count
		int resultsCount = getResultsCount(session, sql, null, lstParameter,
				intPageSize, intPageNo);
		// Stays the requested page unless it lies past the end: with 25 rows, size 10 and page 5,
		// hasResults is false and this becomes ceil(2.5) = 3.
		int pageCountPage = intPageNo;
		if (resultsCount > 0) {
			// test if current page no is valid
			if (!hasResults(resultsCount, intPageSize, intPageNo)) {
				pageCountPage = (int) Math.ceil(resultsCount * 1F / intPageSize);
			}

			StringBuffer sb = new StringBuffer(150);

			sb.append(sql);

			if (strOrderColumn != null) {
				// The column name is concatenated into the HQL text, so only letters, digits, '_',
				// '$' and '.' are allowed.
				if (!isColumnName(strOrderColumn)) {
					throw new IllegalArgumentException("排序字段无效: " + strOrderColumn);
				}
				sb.append(" order by entity." + strOrderColumn);
				if (order) {
					sb.append(" desc");
				}
			}

			Query query = session.createQuery(sb.toString());

			setQuery(query, lstParameter);
			// Offset of the page's first row: size 10, page 3 gives 20.
			query.setFirstResult(intPageSize * (pageCountPage - 1));
			query.setMaxResults(intPageSize);

			List queryList = query.list();

			// The page carries the possibly adjusted page number, not the requested one.
			pi = new PageImpl(queryList, pageCountPage, intPageSize, resultsCount);

		}

		// With a zero count, this is the empty PageImpl from the no-argument constructor.
		return pi;
	}

	/**
	 * Uses the caller's count HQL in sqlcount_, or the derived one when it is null or empty; adds
	 * no ordering.
	 */
	public static IPage getResults(Session session, String sql,
			String sqlcount_, List lstParameter, int intPageSize, int intPageNo) {

		PageImpl pi = new PageImpl();

		if (intPageNo <= 0) {
			intPageNo = 1;
		}
		if (intPageSize <= 0) {
			intPageSize = 1;
		}

		//get results count
		int resultsCount = getResultsCount(session, sql, sqlcount_,
				lstParameter, intPageSize, intPageNo);
		int pageCountPage = intPageNo;
		if (resultsCount > 0) {
			// test if current page no is valid
			if (!hasResults(resultsCount, intPageSize, intPageNo)) {
				pageCountPage = (int) Math.ceil(resultsCount * 1F
						/ intPageSize);
			}

			Query query = session.createQuery(sql);

			setQuery(query, lstParameter);
			query.setFirstResult(intPageSize * (pageCountPage - 1));
			query.setMaxResults(intPageSize);

			List queryList = query.list();

			pi = new PageImpl(queryList, pageCountPage, intPageSize,
					resultsCount);

		}

		return pi;
	}

	/**
	 * Without sqlcount_, the count is "select count(*) " followed by sql, so sql must begin at its
	 * from clause. The count is read as a number: Hibernate returns a Long for count(*).
	 */
	private static int getResultsCount(Session session, String sql,
			String sqlcount_, List lstParameter, int intPageSize, int intPageNo) {
		String hql = "";
		if (StringUtils.isNotEmpty(sqlcount_))
			hql = sqlcount_;
		else
			hql = "select count(*) " + sql;
		Query query = session.createQuery(hql);
		logger.debug("the sql is "+hql);
		setQuery(query, lstParameter);
		Number l=(Number) query.uniqueResult();
		logger.debug("the uniqueResult is "+l);
		return l.intValue();
	}

	private static boolean hasResults(int resultsCount, int pageSize, int pageNo) {
		// True when some row lies at or after the page start: 20 rows, size 10, page 3 gives 20 >
		// 20, which is false.
		return (resultsCount > 0 && resultsCount > pageSize * (pageNo - 1));
	}

	/**
	 * Rejects an empty name; allows dotted paths such as a.b.
	 */
	private static boolean isColumnName(String name) {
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
	 * Binds list items in order to zero-based positional parameters; a null or empty list binds
	 * nothing.
	 */
	private static void setQuery(Query query, List lstParameter) {
		if (lstParameter != null) {
			if (lstParameter.size() > 0) {
				Iterator iter = lstParameter.iterator();
				for (int i = 0; iter.hasNext(); i++) {
					query.setParameter(i, iter.next());
				}
			}
		}

	}
	
	/**
	 * Returns 0 for an empty sql and -1 unless "from" occurs exactly once; the match is
	 * case-sensitive and also counts "from" inside longer words.
	 */
	private static int getResultsCountMuti(Session session, String sql, List lstParameter, int intPageSize, int intPageNo){
		if(StringUtils.isEmpty(sql)){
			return 0;
		}
		String middleSql = sql;
		//只有一个from字符串时才统计，否则返回-1
		if((middleSql.indexOf("from") == -1) || (middleSql.indexOf("from") != middleSql.lastIndexOf("from"))){
			return -1;
		}else {
			String excuteSql = "select count(*) ";
			// Drops the select list: "select a.name from A a where a.x=?" becomes "select count(*)
			// from A a where a.x=?".
			middleSql = middleSql.substring(middleSql.indexOf("from"));
			
			excuteSql = excuteSql +" "+ middleSql;
			Query query = null;
			try {
				query =session.createQuery(excuteSql);
				setQuery(query, lstParameter);
				query.uniqueResult();
			} catch (Exception e) {
				logger.debug("查询错误"+e);
				throw new DaoRuntimeException(e);
			}
			
			return ((Number)query.uniqueResult()).intValue();
		}
	}

	/**
	 * Unlike getResults, this returns null when nothing matches and throws DaoRuntimeException
	 * when the count could not be derived.
	 */
	public static IPage getResultsMuti(Session session, String sql,
			List lstParameter, int intPageSize, int intPageNo) throws DaoRuntimeException {
		PageImpl pi = new PageImpl();
		if (intPageNo <= 0) {
		    intPageNo = 1;
		}
		if (intPageSize <= 0) {
			intPageSize = 1;
		}

		//get results count
		int resultsCount = getResultsCountMuti(session, sql, lstParameter,
				intPageSize, intPageNo);
		if(resultsCount==0){
			return null;
		}
		if(resultsCount==-1){
			throw new DaoRuntimeException("分页SQL: "+sql+" 失败,原因是包含了多个from字符串或者没有from");
		}
		int pageCountPage = intPageNo;
		if (resultsCount > 0) {
			// test if current page no is valid
			if (!hasResults(resultsCount, intPageSize, intPageNo)) {
				pageCountPage = (int) Math.ceil(resultsCount * 1F / intPageSize);
			}

			Query query = null;
			try {
				query = session.createQuery(sql);
			} catch (Exception e) {
				logger.debug("查询语句错误："+e);
				throw new DaoRuntimeException(e);
			}

			setQuery(query, lstParameter);
			query.setFirstResult(intPageSize * (pageCountPage - 1));
			query.setMaxResults(intPageSize);

			List queryList = query.list();

			pi = new PageImpl(queryList, pageCountPage, intPageSize, resultsCount);

		}

		return pi;
	}
}
