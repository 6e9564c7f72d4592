/*
 * Generic Hibernate DAO that performs CRUD, HQL queries, bulk updates and paged browsing for one
 * entity class, mostly through Spring's HibernateTemplate. Nearly every operation catches Spring's
 * DataAccessException and rethrows it through newDaoException. That method logs the entity name
 * and call arguments and wraps the cause in a DaoRuntimeException. Methods that build HQL or error
 * messages from entityType need the Class constructor to have been used, because the no-argument
 * constructor leaves it null. The paged browse methods obtain a session and hand querying and
 * slicing to DaoHelper.
 */
package com.belnerel.framework.dao.hibernate;

import com.belnerel.framework.dao.DaoHelper;
import com.belnerel.framework.dao.IDao;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.exception.DaoRuntimeException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * hibernate-dao基类(完成CRUD等操作)
 *
 */
public class BaseHibernateDao extends HibernateDaoSupport implements IDao {

    /**
     * One logger shared by all instances and by the static newDaoException.
     */
    private static final Log logger = LogFactory.getLog(BaseHibernateDao.class);

    static {
        logger.info("BaseHibernateDao start loading");
    }

    /**
     * Entity class whose name goes into generated HQL and error messages and whose type is passed
     * to get and loadAll; it is set only by the constructor.
     */
    private Class entityType;

    /**
     * Leaves entityType null, so an instance built this way can only use methods that never read
     * it, such as flush, evict, get(Class, Serializable) and the HQL browse overloads.
     */
    public BaseHibernateDao() {
    }

    public BaseHibernateDao(Class clazz) {
        this.entityType = clazz;
    }

    /**
     * Log and convert an exception to a DaoRuntimeException
     *
     * @param params values appended to the message
     * @param e      cause
     * @return DaoRuntimeException
     */
    public static DaoRuntimeException newDaoException(Object[] params, Throwable e) {
        // Appends each parameter in brackets after the fixed prefix; for params {"com.x.User", 5}
        // the message is the prefix followed by "[com.x.User][5]", and an empty array leaves only
        // the prefix.
        String result = "操作失败:";
        for (int i = 0; i < params.length; i++) {
            result += "[" + params[i] + "]";
        }
        // The error is logged here, so callers only throw the returned exception and need not log
        // it again.
        logger.error(result + e);
        return new DaoRuntimeException(result, e);
    }

    public void flush() throws DaoRuntimeException {
        // Runs the flush through a callback so it uses the session the template manages, pushing
        // pending inserts, updates and deletes to the database without committing.
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                session.flush();
                return null;
            }
        });
    }

    public void evict(Object object) throws DaoRuntimeException {
        // Detaches the object from the session cache, so later changes to it are not tracked until
        // it is saved or reattached.
        getHibernateTemplate().evict(object);
    }

    public List findByNativeSQL(String sql, Class clazz, String entity)
            throws DaoRuntimeException {
        // Uses the session bound to the current context, so calling this outside such a context
        // fails inside Hibernate; errors from this method are not wrapped in DaoRuntimeException.
        Session session = getSessionFactory().getCurrentSession();
        SQLQuery sqlQuery = session.createSQLQuery(sql);
        // Maps each result row to clazz, with entity as the alias the native SQL uses for that
        // entity's columns.
        sqlQuery.addEntity(entity, clazz);
        return sqlQuery.list();
    }

    public Serializable add(Object entity) throws DaoRuntimeException {
        try {
            // Inserts the entity and returns the identifier Hibernate assigned to it.
            return getHibernateTemplate().save(entity);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), entity}, e);

        }
    }

    public int bulkUpdate(String queryString) throws DaoRuntimeException {
        try {
            // Runs an HQL update or delete and returns the number of affected rows.
            return getHibernateTemplate().bulkUpdate(queryString);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), queryString},
                    e);
        }
    }

    public int bulkUpdate(String queryString, Object value)
            throws DaoRuntimeException {
        try {
            return getHibernateTemplate().bulkUpdate(queryString, value);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), queryString,
                    value}, e);
        }
    }

    public int bulkUpdate(String queryString, Object[] values)
            throws DaoRuntimeException {
        try {
            return getHibernateTemplate().bulkUpdate(queryString, values);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), queryString,
                    values}, e);
        }
    }

    public void delete(List ids) throws DaoRuntimeException {

        // A null or empty id list returns at once, so no statement with an empty IN list is built.
        if (ids == null || ids.size() < 1) {
            return;
        }

        StringBuffer sql = new StringBuffer();
        // Yields HQL such as "delete com.x.User where id in (:ids)", so the mapped entity must
        // have a property named id.
        sql.append("delete " + this.entityType.getName()).append(" where id in (:ids)");

        try {
            Session session = this.getSession();
            Query query = session.createQuery(sql.toString());
            // Binds the whole list to :ids, which expands into one placeholder per element.
            query.setParameterList("ids", ids);
            query.executeUpdate();
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), ids}, e);
        }
        return;
    }

    public void deleteAll(Collection entities) throws DaoRuntimeException {
        try {
            getHibernateTemplate().deleteAll(entities);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), entities}, e);
        }
    }

    public List find(String hsql) throws DaoRuntimeException {
        try {
            return getHibernateTemplate().find(hsql);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{hsql, this.entityType.getName()}, e);
        }
    }

    public List find(String queryString, Object value) throws DaoRuntimeException {
        try {
            return getHibernateTemplate().find(queryString, value);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{queryString, value,
                    this.entityType.getName()}, e);
        }
    }

    public List find(String queryString, Object[] values) throws DaoRuntimeException {
        try {
            return getHibernateTemplate().find(queryString, values);
        } catch (DataAccessException e) {
            throw newDaoException(
                    new Object[]{queryString, values, this.entityType.getName()}, e);
        }
    }

    public Object get(String keyName, Object keyValue) throws DaoRuntimeException {

        try {
            // For keyName "code" and entity com.x.User the query is "from com.x.User aa where
            // aa.code = ?", with keyValue bound to the placeholder.
            List result = find(
                    "from " + this.entityType.getName() + " aa where aa." + keyName
                            + " = ?", keyValue);
            if (result != null && result.size() > 0) {
                // When several rows match, only the first in query order is returned; no match
                // yields null.
                return result.get(0);
            } else {
                return null;
            }
        } catch (DataAccessException e) {
            throw newDaoException(
                    new Object[]{this.entityType.getName(), keyName, keyValue}, e);
        }
    }

    public Object get(Serializable id) throws DaoRuntimeException {
        try {
            // Returns null when no row has this id, because get does not throw for a missing row.
            return getHibernateTemplate().get(this.entityType, id);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), id}, e);
        }
    }

    public Object get(Class clazz, Serializable id) throws DaoRuntimeException {
        try {
            return getHibernateTemplate().get(clazz, id);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{clazz.getName(), id}, e);

        }
    }

    public List getAll() throws DaoRuntimeException {
        try {
            // Loads every row of the entity with no filter and no paging.
            return getHibernateTemplate().loadAll(this.entityType);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName()}, e);
        }
    }

    public void save(Object object) throws DaoRuntimeException {
        try {
            // Inserts a transient object or updates a detached one, choosing by its identifier
            // state.
            getHibernateTemplate().saveOrUpdate(object);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), object}, e);
        }
    }

    public void delete(Object object) throws DaoRuntimeException {
        try {
            getHibernateTemplate().delete(object);
        } catch (DataAccessException e) {
            throw newDaoException(new Object[]{this.entityType.getName(), object}, e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belnerel.framework.dao.IDao#browse(int, int)
     */
    public IPage browse(int pageSize, int pageNo) {
        // Shortcut with no ordering: orderName is null and desc is false.
        return browse(pageSize, pageNo, null, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belnerel.framework.dao.IDao#browse(int, int, java.lang.String, boolean)
     */
    public IPage browse(int pageSize, int pageNo, String orderName, boolean desc) {
        Session session = getSession();
        StringBuffer sql = new StringBuffer();
        // The query is "from <entity name> entity " with no parameters, so every row of the entity
        // is paged.
        sql.append("from ").append(this.entityType.getName()).append(" entity ");
        return DaoHelper.getResults(session, sql.toString(), null, pageSize, pageNo,
                orderName, desc);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belnerel.framework.dao.IDao#browse(java.lang.String, java.util.List, int,
     * int)
     */
    public IPage browse(String hql, List params, int pageSize, int pageNo) {
        return browse(hql, params, pageSize, pageNo, null, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belnerel.framework.dao.IDao#browse(java.lang.String, java.util.List, int,
     * int, java.lang.String, boolean)
     */
    public IPage browse(String hql, List params, int pageSize, int pageNo,
                        String orderName, boolean desc) {
        Session session = getSession();
        // Hands hql, its params and the ordering to DaoHelper, which returns page pageNo of size
        // pageSize.
        return DaoHelper.getResults(session, hql, params, pageSize, pageNo,
                orderName, desc);
    }

    public IPage browse(String hql, String count_hql, List params, int pageSize,
                        int pageNo) {
        Session session = getSession();

        // Passes count_hql alongside hql to the DaoHelper overload that takes both, with no
        // ordering arguments.
        return DaoHelper
                .getResults(session, hql, count_hql, params, pageSize, pageNo);
    }

}
