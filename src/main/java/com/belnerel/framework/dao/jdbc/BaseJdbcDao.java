/*
 * Generic JDBC DAO built on Spring's JdbcTemplate that runs updates, batch updates and queries
 * returning maps, beans, ints or sequence values. Paging is delegated to an injected IDialect.
 * Most methods catch Spring's DataAccessException, log the SQL and rethrow it as
 * DaoRuntimeException. The bean queries create one instance of a given class per row and copy each
 * column into the property named after the lowercased column name. setDialect must be called
 * before either browse method, because both call the dialect directly and pass it this DAO to run
 * its queries.
 */
package com.belnerel.framework.dao.jdbc;

import com.belnerel.framework.dao.IJdbcDao;
import com.belnerel.framework.dao.dialect.IDialect;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.exception.DaoRuntimeException;
import com.belnerel.framework.util.ConvertUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * jdbc-dao的基类(完成CRUD等操作)
 *
 *
 */
public class BaseJdbcDao extends JdbcDaoSupport implements IJdbcDao {
    /**
     * One logger shared by all instances and by the anonymous row handlers.
     */
    private static final Log logger = LogFactory.getLog(BaseJdbcDao.class);

    /**
     * Database-specific paging strategy, set only through setDialect and null until then.
     */
    private IDialect dialect;

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.jdbc.core.support.JdbcDaoSupport#initDao()
     */
    @Override
    public void initDao() throws Exception {
        // Only delegates to the inherited initialisation.
        super.initDao();
    }

    public Connection getConn() throws DaoRuntimeException {
        // Takes a connection from the configured DataSource through Spring, so one bound to a
        // current transaction is reused; pair every call with releaseConn.
        return super.getConnection();
    }

    public void releaseConn(Connection conn) throws DaoRuntimeException {
        // Gives the connection back through Spring, which does not close a connection that is
        // bound to a running transaction.
        super.releaseConnection(conn);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belnerel.framework.dao.IJdbcDao#browse(java.lang.String,
     * java.lang.Object[], java.lang.Class, int, int, java.lang.String, boolean)
     */
    public IPage browse(String sql, Object[] param, Class clzz, int pageSize, int pageNo,
                        String orderName, boolean desc) throws DaoRuntimeException {
        // Passes this DAO so the dialect can run its queries through it, with clzz as the type
        // each row becomes.
        return dialect.getResults(this, sql, param, clzz, pageSize, pageNo, orderName, desc);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belnerel.framework.dao.IJdbcDao#browse(java.lang.String,
     * java.lang.Object[], int, int, java.lang.String, boolean)
     */
    public IPage browse(String sql, Object[] param, int pageSize, int pageNo, String orderName,
                        boolean desc) throws DaoRuntimeException {

        // Same as the overload above but with no row class, so the row type is left to the
        // dialect.
        return dialect.getResults(this, sql, param, pageSize, pageNo, orderName, desc);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belnerel.framework.dao.IJdbcDao#queryForList(java.lang.String,
     * java.lang.Object[])
     */
    public List queryForList(String sql, Object[] objects) throws DaoRuntimeException {

        try {
            // Null or empty arguments use the no-argument form; each row comes back as a map from
            // column name to value.
            if (objects == null || objects.length < 1) {
                return this.getJdbcTemplate().queryForList(sql);
            }
            return this.getJdbcTemplate().queryForList(sql, objects);
        } catch (DataAccessException e) {
            logger.error("执行方法 [queryFOrList] 中SQL语句："
                    + "[" + sql + "] 失败,参数："
                    + objects + ",错误信息：" + e);
            throw new DaoRuntimeException("执行方法 [queryFOrList] 中SQL语句："
                    + "[" + sql + "] 失败,参数：" + objects + ",错误信息：", e);
        }
    }

    /**
     * 数据操作语句的执行
     *
     * @param sql
     * @param objects
     * @return
     * @throws DaoRuntimeException
     */
    public int execute(String sql, Object[] objects) throws DaoRuntimeException {
        if (StringUtils.isEmpty(sql)) {
            // Empty or null SQL returns -1 without touching the database, so -1 is never a real
            // update count.
            return -1;
        }
        try {
            if (objects == null || objects.length == 0) {
                // Returns the number of rows the statement changed.
                return this.getJdbcTemplate().update(sql);
            }
            return this.getJdbcTemplate().update(sql, objects);
        } catch (DataAccessException e) {
            logger.error("执行方法 [executeUpdate] 中SQL语句："
                    + "[" + sql + "] 失败,参数："
                    + objects + ",错误信息：" + e);
            throw new DaoRuntimeException("执行方法 [executeUpdate] 中SQL语句："
                    + "[" + sql + "] 失败,参数：" + objects, e);
        }
    }

    public List queryForList(String sql, Object[] args, RowMapper mapper)
            throws DaoRuntimeException {
        try {
            // args are bound to the placeholders in order, and each row is turned into a list
            // element by mapper.
            return this.getJdbcTemplate().query(sql, args, mapper);
        } catch (DataAccessException e) {
            logger.error("执行方法 [queryForList(String sql, Object[] args, RowMapper mapper)] 中SQL语句："
                    + "[" + sql + "] 失败,参数："
                    + args + ",错误信息：" + e);
            throw new DaoRuntimeException("执行方法 [queryForList(String sql, Object[] args, RowMapper mapper)] 中SQL语句："
                    + "[" + sql + "] 失败,参数："
                    + args, e);
        }
    }

    public int queryForInt(String sql, Object[] args) throws DaoRuntimeException {
        try {
            // The query must return exactly one row with one numeric column; otherwise Spring
            // throws, and that exception is wrapped below.
            return this.getJdbcTemplate().queryForInt(sql, args);
        } catch (DataAccessException e) {
            logger.error("执行方法 [queryForList(String sql, Object[] args, RowCallbackHandler rch)] 中SQL语句："
                    + "[" + sql + "] 失败,参数："
                    + args + ",错误信息：" + e);
            throw new DaoRuntimeException("执行方法 [queryForList(String sql, Object[] args, RowCallbackHandler rch)] 中SQL语句："
                    + "[" + sql + "] 失败,参数："
                    + args, e);
        }

    }

    public List queryForList1(String sql, Object[] param, final Class clzz, final boolean dealField) throws DaoRuntimeException {
        // Empty SQL or a null class returns null rather than an empty list, so callers must check
        // for null.
        if ((StringUtils.isEmpty(sql)) || (clzz == null)) {
            return null;
        }

        // Filled by the row callback as the template walks the result set, so it holds rows in
        // result-set order.
        final List result = new ArrayList();

        // One converter shared by every row of this call; copyProperty converts each column value
        // to the property's type before setting it.
        final BeanUtilsBean ub = new BeanUtilsBean();

        RowCallbackHandler rcb = new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
                // Each row creates a fresh bean through the no-argument constructor; a class
                // without an accessible one fails on the first row.
                int count = rs.getMetaData().getColumnCount();
                Object obj = null;
                try {
                    obj = clzz.newInstance();
                } catch (InstantiationException e1) {
                    logger.error("创建对象" + clzz + "失败,错误信息：" + e1);
                    throw new DaoRuntimeException("创建对象" + clzz + "失败", e1);

                } catch (IllegalAccessException e1) {
                    logger.error("创建对象" + clzz + "失败,错误信息：" + e1);
                    throw new DaoRuntimeException("创建对象" + clzz + "失败", e1);
                }

                for (int i = 1; i <= count; i++) {
                    // Column names are lowercased first, so column USER_NAME targets property
                    // user_name unless dealField passes it through ConvertUtil.dealField.
                    String cName = StringUtils.lowerCase(rs.getMetaData().getColumnName(i));

                    Object value = rs.getObject(i);

                    String dealName = cName;
                    if (dealField) {
                        dealName = ConvertUtil.dealField(cName);
                    }

                    try {
                        // Any copy failure stops the whole query with a DaoRuntimeException.
                        ub.copyProperty(obj, dealName, value);
                    } catch (IllegalAccessException e) {
                        logger.error("BEAN拷贝异常 " + e);
                        throw new DaoRuntimeException("执行查询方法 [queryForBeanList] BEAN拷贝异常", e);
                    } catch (InvocationTargetException e) {
                        logger.error("BEAN拷贝异常 " + e);
                        throw new DaoRuntimeException("执行查询方法 [queryForBeanList] BEAN拷贝异常", e);
                    }
                }
                result.add(obj);
            }
        };

        try {
            // Only a null param selects the form without arguments; an empty array still goes
            // through the argument form.
            if (param == null)
                this.getJdbcTemplate().query(sql, rcb);
            else {
                this.getJdbcTemplate().query(sql, param, rcb);
            }

            return result;
        } catch (DataAccessException e) {
            logger.error("执行方法 [queryForList] 中SQL语句："
                    + "[" + sql + "] 失败,错误信息：" + e);
            throw new DaoRuntimeException("执行方法 [queryForList] 中SQL语句："
                    + "[" + sql + "] 失败", e);
        }
    }

    /**
     * Same column-to-property mapping as queryForList1, but the template collects the mapped beans
     * and they are then copied into result.
     */
    public List queryForList(String sql, Object[] param, final Class clzz, final boolean dealField) throws DaoRuntimeException {
        if ((StringUtils.isEmpty(sql)) || (clzz == null)) {
            return null;
        }

        final List result = new ArrayList();

        final BeanUtilsBean ub = new BeanUtilsBean();

        RowMapper rowMapper = new RowMapper() {
            // index is the zero-based row number and is not used; the returned bean becomes that
            // row's list entry.
            public Object mapRow(ResultSet rs, int index) throws SQLException {
                int count = rs.getMetaData().getColumnCount();
                Object obj = null;
                try {
                    obj = clzz.newInstance();
                } catch (InstantiationException e1) {
                    logger.error("创建对象" + clzz + "失败,错误信息：" + e1);
                    throw new DaoRuntimeException("创建对象" + clzz + "失败", e1);

                } catch (IllegalAccessException e1) {
                    logger.error("创建对象" + clzz + "失败,错误信息：" + e1);
                    throw new DaoRuntimeException("创建对象" + clzz + "失败", e1);
                }

                for (int i = 1; i <= count; i++) {
                    // Lowercased names, renamed through ConvertUtil.dealField when dealField is
                    // true, are used as property names.
                    String cName = StringUtils.lowerCase(rs.getMetaData().getColumnName(i));

                    Object value = rs.getObject(i);

                    String dealName = cName;
                    if (dealField) {
                        dealName = ConvertUtil.dealField(cName);
                    }

                    try {
                        ub.copyProperty(obj, dealName, value);
                    } catch (IllegalAccessException e) {
                        logger.error("BEAN拷贝异常 " + e);
                        throw new DaoRuntimeException("执行查询方法 [queryForBeanList] BEAN拷贝异常", e);
                    } catch (InvocationTargetException e) {
                        logger.error("BEAN拷贝异常 " + e);
                        throw new DaoRuntimeException("执行查询方法 [queryForBeanList] BEAN拷贝异常", e);
                    }
                }
                return obj;
            }
        };

        try {
            // A null param runs without arguments; the template's list is appended to result, so
            // the caller gets a new ArrayList.
            if (param == null)
                result.addAll(this.getJdbcTemplate().query(sql, rowMapper));
            else {
                result.addAll(this.getJdbcTemplate().query(sql, param, rowMapper));
            }

            return result;
        } catch (DataAccessException e) {
            logger.error("执行方法 [queryForList] 中SQL语句："
                    + "[" + sql + "] 失败,错误信息：" + e);
            throw new DaoRuntimeException("执行方法 [queryForList] 中SQL语句："
                    + "[" + sql + "] 失败", e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belnerel.framework.dao.IJdbcDao#batchExecute(java.lang.String,
     * java.util.List)
     */
    public int[] batchExecute(String sql, final List params) throws DaoRuntimeException {
        // Each element of params is one execution of sql and must be an Object[] whose entries
        // bind, in order, to its placeholders.
        BatchPreparedStatementSetter setter = new BatchPreparedStatementSetter() {

            public int getBatchSize() {
                // Batch size is the list size, so an empty list executes nothing.
                return params.size();
            }

            public void setValues(PreparedStatement ps, int index)
                    throws SQLException {
                Object[] obj = (Object[]) params.get(index);
                for (int j = 0; j < obj.length; j++) {
                    // JDBC parameter indexes start at 1, so for the row {7, "a"} the calls are
                    // setObject(1, 7) and setObject(2, "a").
                    ps.setObject(j + 1, obj[j]);
                }
            }

        };
        try {
            // Returns one update count per parameter row, in the order of params.
            return getJdbcTemplate().batchUpdate(sql, setter);
        } catch (DataAccessException e) {
            logger.error("执行方法 [batchExecute(String sqlName, final List params)] 中SQL语句："
                    + "[" + sql + "] 失败,错误信息：" + e);
            throw new DaoRuntimeException("执行方法 [batchExecute(String sqlName, final List params)] 中SQL语句："
                    + "[" + sql + "] 失败,错误信息：", e);
        }
    }

    public long getSequenceNum(String seqName, boolean iscreat) throws SQLException {
        // A missing name is rejected before any SQL is built from it.
        if (StringUtils.isEmpty(seqName))
            throw new SQLException("sequence名字不能为空！");
        if (iscreat) {
            // When iscreat is true the sequence is created first; this statement runs outside the
            // try, so its failure escapes as Spring's exception rather than SQLException.
            String sql = "CREATE SEQUENCE " + seqName + " START WITH 21 MAXVALUE 999999  MINVALUE 1 CYCLE  CACHE 20 ORDER";
            this.getJdbcTemplate().execute(sql);
        }

        // Reads the next value with Oracle syntax, which advances the sequence on every call.
        String seq = "select " + seqName + ".nextval from dual";
        try {
            return this.getJdbcTemplate().queryForLong(seq);
        } catch (DataAccessException e) {
            throw new SQLException("从ORACLE数据库中获得SEQUENCE名字为：["
                    + seqName + "] 的值失败", e);
        }
    }

    public void setDialect(IDialect dialect) {
        // Must be called before any browse call, because neither browse method checks for a
        // missing dialect.
        this.dialect = dialect;
    }
}
