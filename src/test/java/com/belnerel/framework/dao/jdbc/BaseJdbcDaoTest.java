/*
 * Checks the JDBC DAO through three beans of jdbc-context.xml, a generic, a MySQL and an Oracle
 * dialect, each of which creates a member table and fills it with 23 rows once per class. The
 * tests cover plain statements, filling beans with and without column-name conversion, an Oracle
 * sequence, paging with ordering, refusal of an unsafe order clause, and release of pooled
 * connections on both success and failure. Rows are shared across tests, so a test that changes
 * them affects later ones.
 */
package com.belnerel.framework.dao.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnerel.framework.dao.IJdbcDao;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.exception.DaoRuntimeException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.RowMapper;

public class BaseJdbcDaoTest {

	/**
	 * Selects the rows above a bound id: 22 leaves only id 23, 0 leaves all 23, and 3 leaves 20.
	 */
	private static final String SELECT = "select id, name, user_name from member where id > ?";

	private static ClassPathXmlApplicationContext ctx;

	@BeforeClass
	public static void start() {
		ctx = new ClassPathXmlApplicationContext("jdbc-context.xml");
		// For each DAO, creates the table and batch-inserts rows (i, "n" + i, "u" + i) for i from
		// 1 to 23, one Object array per row.
		String[] daos = {"genericDao", "mysqlDao", "oracleDao"};
		for (int d = 0; d < daos.length; d++) {
			IJdbcDao dao = dao(daos[d]);
			dao.execute("create table member (id int primary key, name varchar(20), user_name varchar(20))", null);
			List rows = new ArrayList();
			for (int i = 1; i <= 23; i++) {
				rows.add(new Object[]{new Integer(i), "n" + i, "u" + i});
			}
			dao.batchExecute("insert into member (id, name, user_name) values (?, ?, ?)", rows);
		}
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	private static BaseJdbcDao dao(String name) {
		return (BaseJdbcDao) ctx.getBean(name);
	}

	@Test
	public void runsStatements() {
		IJdbcDao dao = dao("genericDao");
		// An empty statement yields -1.
		assertEquals(-1, dao.execute("", null));
		assertEquals(1, dao.execute("update member set name = ? where id = ?", new Object[]{"first", new Integer(1)}));
		assertEquals(23, dao.queryForInt("select count(*) from member", null));
		assertEquals(23, dao.queryForList("select * from member", null).size());
		Map row = (Map) dao.queryForList("select name from member where id = ?", new Object[]{new Integer(1)}).get(0);
		// Map keys come back as the upper-case column name.
		assertEquals("first", row.get("NAME"));
		// The RowMapper maps each row to its first column; row 1 was renamed to first just above.
		List names = dao.queryForList("select name from member where id <= ? order by id", new Object[]{new Integer(2)}, new RowMapper() {
			public Object mapRow(ResultSet rs, int index) throws SQLException {
				return rs.getString(1);
			}
		});
		assertEquals("[first, n2]", names.toString());
		try {
			// A missing table surfaces as DaoRuntimeException.
			dao.execute("update nothing set name = ?", new Object[]{"x"});
			fail();
		} catch (DaoRuntimeException e) {
		}
	}

	@Test
	public void fillsBeansFromColumns() {
		BaseJdbcDao dao = dao("genericDao");
		// With conversion on, user_name reaches userName. Without it only columns whose names
		// already match a property, such as name, are set, so userName stays null. Both methods
		// with conversion on give u23.
		Member converted = (Member) dao.queryForList(SELECT, new Object[]{new Integer(22)}, Member.class, true).get(0);
		assertEquals(23, converted.getId());
		assertEquals("u23", converted.getUserName());
		Member plain = (Member) dao.queryForList1(SELECT, new Object[]{new Integer(22)}, Member.class, false).get(0);
		assertEquals("n23", plain.getName());
		assertNull(plain.getUserName());
		assertEquals("u23", ((Member) dao.queryForList1(SELECT, new Object[]{new Integer(22)}, Member.class, true).get(0)).getUserName());
	}

	@Test
	public void createsAndReadsOracleSequence() throws SQLException {
		BaseJdbcDao dao = dao("oracleDao");
		// The first call, with true, creates member_seq and reads 21; the next call, with false,
		// only reads and gets 22.
		assertEquals(21, dao.getSequenceNum("member_seq", true));
		assertEquals(22, dao.getSequenceNum("member_seq", false));
	}

	@Test
	public void pagesThroughGenericDialect() {
		assertPaging(dao("genericDao"));
	}

	@Test
	public void pagesThroughMysqlDialect() {
		assertPaging(dao("mysqlDao"));
	}

	@Test
	public void pagesThroughOracleDialect() {
		assertPaging(dao("oracleDao"));
	}

	@Test
	public void genericDialectReleasesItsConnectionAndThrowsSqlErrors() {
		IJdbcDao dao = dao("genericDao");
		// Casting names such as n1 to int makes the database raise an error when the query runs.
		String failing = "select id from member where cast(name as int) > ?";
		// A bound of 99 matches no row, so both overloads page over zero records without error.
		assertEquals(0, dao.browse(SELECT, new Object[]{new Integer(99)}, 10, 1, null, false).getRecordSize());
		assertEquals(0, dao.browse(SELECT, new Object[]{new Integer(99)}, Member.class, 10, 1, null, false).getRecordSize());
		try {
			dao.browse(failing, new Object[]{new Integer(0)}, 10, 1, null, false);
			fail();
		} catch (DaoRuntimeException e) {
		}
		try {
			dao.browse(failing, new Object[]{new Integer(0)}, Member.class, 10, 1, null, false);
			fail();
		} catch (DaoRuntimeException e) {
		}
		// After two empty results and two failures the pool must hold no active connection, so
		// every path gave its connection back.
		assertEquals(0, ((JdbcConnectionPool) ctx.getBean("genericPool")).getActiveConnections());
	}

	private static void assertPaging(IJdbcDao dao) {
		// Page 2 of size 10, ordered by id ascending, starts at id 11 (name n11), and a third page
		// remains.
		IPage page = dao.browse(SELECT, new Object[]{new Integer(0)}, 10, 2, "id", false);
		assertEquals(2, page.getPageNo());
		assertEquals(23, page.getRecordSize());
		assertEquals(10, page.getResults().size());
		assertEquals("n11", ((Map) page.getResults().get(0)).get("NAME"));
		assertTrue(page.hasNext());

		// Ids 4 to 23 give 20 rows, or 2 pages, so page 9 comes back as page 2. In descending
		// order it runs from id 13 down to id 4.
		IPage beans = dao.browse(SELECT, new Object[]{new Integer(3)}, Member.class, 10, 9, "id", true);
		assertEquals(2, beans.getPageNo());
		assertEquals(10, beans.getResults().size());
		assertEquals(13, ((Member) beans.getResults().get(0)).getId());
		assertEquals(4, ((Member) beans.getResults().get(9)).getId());
		assertFalse(beans.hasNext());

		try {
			// An order column that carries a statement separator is refused with
			// DaoRuntimeException.
			dao.browse(SELECT, new Object[]{new Integer(0)}, 10, 1, "id; drop table member", false);
			fail();
		} catch (DaoRuntimeException e) {
		}
	}
}
