/*
 * Exercises a Hibernate-backed IDao against the Person mapping from hibernate-context.xml: create,
 * read, update and delete, session flush and evict, HQL and native queries, bulk updates, and
 * paging through browse and DaoHelper.getResultsMuti. The Spring context, the DAO and a
 * TransactionTemplate over the transaction manager are built once for the class and shared by
 * every test. Each test starts from an empty Person table because the @Before method deletes all
 * rows first, so no test may rely on data left by another.
 */
package com.belnerel.framework.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnerel.framework.dao.DaoHelper;
import com.belnerel.framework.dao.IDao;
import com.belnerel.framework.dao.page.IPage;
import com.belnerel.framework.exception.DaoRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class BaseHibernateDaoTest {

	private static ClassPathXmlApplicationContext ctx;

	private static IDao dao;

	private static TransactionTemplate tx;

	@BeforeClass
	public static void start() {
		ctx = new ClassPathXmlApplicationContext("hibernate-context.xml");
		dao = (IDao) ctx.getBean("personDao");
		// Used where several DAO calls in a test must run inside one transaction.
		tx = new TransactionTemplate((HibernateTransactionManager) ctx.getBean("transactionManager"));
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	@Before
	public void clear() {
		// Runs before every test, so counts and looked-up names start from an empty table.
		dao.bulkUpdate("delete Person");
	}

	@Test
	public void addsFindsUpdatesAndDeletes() {
		Serializable id = dao.add(new Person("ann", 30));
		assertEquals("ann", ((Person) dao.get(id)).getName());
		assertEquals(30, ((Person) dao.get(Person.class, id)).getAge());
		// Looks the row up by a property name and value; it is the row that add just stored.
		Person ann = (Person) dao.get("name", "ann");
		ann.setAge(31);
		dao.save(ann);
		assertEquals(31, ((Person) dao.get(id)).getAge());

		dao.add(new Person("bob", 40));
		Serializable cid = dao.add(new Person("cid", 50));
		dao.add(new Person("dan", 60));
		assertEquals(4, dao.getAll().size());

		// Removes three rows by three routes: an entity, the list returned by an HQL query, and a
		// list of ids. That leaves only dan.
		dao.delete(dao.get(id));
		dao.deleteAll((Collection) dao.find("from Person where name = ?", "bob"));
		List ids = new ArrayList();
		ids.add(cid);
		dao.delete(ids);
		List left = dao.getAll();
		assertEquals(1, left.size());
		assertEquals("dan", ((Person) left.get(0)).getName());
	}

	@Test
	public void flushAndEvictReachTheSession() {
		final Serializable id = dao.add(new Person("ann", 30));
		final JdbcTemplate jdbc = new JdbcTemplate((DataSource) ctx.getBean("dataSource"));
		// Inside one transaction the loaded Person stays attached, so flush writes age 31, which
		// JdbcTemplate then reads back. evict detaches it, so the change to 32 is never written
		// and the age read afterwards is still 31.
		tx.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				Person ann = (Person) dao.get(id);
				ann.setAge(31);
				dao.flush();
				assertEquals(31, jdbc.queryForInt("select age from person where id = ?", new Object[]{id}));
				ann.setAge(32);
				dao.evict(ann);
			}
		});
		assertEquals(31, ((Person) dao.get(id)).getAge());
	}

	@Test
	public void findsAndBulkUpdatesByQuery() {
		dao.add(new Person("ann", 30));
		dao.add(new Person("bob", 40));
		dao.add(new Person("cid", 50));
		assertEquals(3, dao.find("from Person").size());
		assertEquals(1, dao.find("from Person where age > ?", new Integer(45)).size());
		assertEquals(2, dao.find("from Person where age between ? and ?", new Object[]{new Integer(30), new Integer(40)}).size());

		// Ages 30, 40 and 50 become 31, 41 and 51. ann is then set to 0, and the range 40 < age <
		// 52 deletes bob and cid, which leaves only ann for the native query.
		assertEquals(3, dao.bulkUpdate("update Person set age = age + 1"));
		assertEquals(1, dao.bulkUpdate("update Person set age = 0 where name = ?", "ann"));
		assertEquals(2, dao.bulkUpdate("delete Person where age > ? and age < ?", new Object[]{new Integer(40), new Integer(52)}));

		// The native query runs inside a transaction; {p.*} lets Hibernate map the columns of
		// alias p onto Person.
		List found = (List) tx.execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus status) {
				return ((BaseHibernateDao) dao).findByNativeSQL("select {p.*} from person p", Person.class, "p");
			}
		});
		assertEquals(1, found.size());
		assertEquals("ann", ((Person) found.get(0)).getName());

		// An unknown entity name must surface as DaoRuntimeException; any other exception fails
		// the test.
		try {
			dao.find("from NoSuchEntity");
			fail();
		} catch (DaoRuntimeException e) {
		}
	}

	@Test
	public void browsesPagesInPageSizePageNoOrder() {
		// With ages 1 to 23 sorted ascending, page 2 of size 10 holds ages 11 to 20. There are
		// ceil(23 / 10) = 3 pages, so both neighbouring pages exist.
		addPeople(23);
		IPage page = dao.browse(10, 2, "age", false);
		assertEquals(2, page.getPageNo());
		assertEquals(10, page.getResults().size());
		assertEquals(11, ((Person) page.getResults().get(0)).getAge());
		assertEquals(20, ((Person) page.getResults().get(9)).getAge());
		assertEquals(23, page.getRecordSize());
		assertEquals(3, page.getPageAmount());
		assertTrue(page.hasNext());
		assertTrue(page.hasPrevious());

		// Asking for page 5 of 3 returns page 3, the last, with the remaining 3 rows and no next
		// page.
		IPage last = dao.browse(10, 5);
		assertEquals(3, last.getPageNo());
		assertEquals(3, last.getResults().size());
		assertFalse(last.hasNext());

		// The single bound parameter is 3, so ages 1, 2 and 3 match.
		IPage plain = dao.browse("from Person entity where age <= ?", ages(3), 10, 1);
		assertEquals(3, plain.getRecordSize());

		// age > 5 keeps 18 people, and descending order puts age 23 first.
		IPage desc = dao.browse("from Person entity where age > ?", ages(5), 10, 1, "age", true);
		assertEquals(18, desc.getRecordSize());
		assertEquals(23, ((Person) desc.getResults().get(0)).getAge());

		// The separate count query gives 3 records (ages 21 to 23). Page 1 of size 2 carries 2 of
		// them, which makes 2 pages.
		IPage counted = dao.browse("from Person entity where age > ?", "select count(*) from Person where age > ?", ages(20), 2, 1);
		assertEquals(3, counted.getRecordSize());
		assertEquals(2, counted.getResults().size());
		assertEquals(2, counted.getPageAmount());
	}

	@Test
	public void refusesOrderColumnWithOtherCharacters() {
		addPeople(1);
		try {
			// The order column must be a bare name; a direction followed by a comma and a second
			// column is refused with IllegalArgumentException.
			dao.browse(10, 1, "age desc, name", false);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void pagesMutiOnlyWithOneFrom() {
		addPeople(23);
		Session session = ((SessionFactory) ctx.getBean("sessionFactory")).openSession();
		try {
			// Page 2 of size 2 over the 3 people older than 20 holds only the last one. With no
			// match the helper returns null, not an empty page. A query with a second from, here
			// inside a subquery, is refused with DaoRuntimeException.
			IPage page = DaoHelper.getResultsMuti(session, "from Person where age > ?", ages(20), 2, 2);
			assertEquals(3, page.getRecordSize());
			assertEquals(1, page.getResults().size());
			assertNull(DaoHelper.getResultsMuti(session, "from Person where age > ?", ages(100), 2, 1));
			try {
				DaoHelper.getResultsMuti(session, "from Person where id in (select id from Person)", null, 2, 1);
				fail();
			} catch (DaoRuntimeException e) {
			}
		} finally {
			// The session was opened by hand from the factory, so the test must close it.
			session.close();
		}
	}

	/**
	 * Person i gets age i, so ages run from 1 to count and the paging assertions can name exact
	 * ages.
	 */
	private static void addPeople(int count) {
		for (int i = 1; i <= count; i++) {
			dao.add(new Person("p" + i, i));
		}
	}

	/**
	 * Wraps one age in a list, the parameter form that the browse and helper overloads take.
	 */
	private static List ages(int age) {
		return Arrays.asList(new Object[]{new Integer(age)});
	}
}
