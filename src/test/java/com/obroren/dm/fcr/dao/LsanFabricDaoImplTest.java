/*
 * Tests LsanFabricDaoImpl against a loopback HTTP listener that records each request body and
 * answers 200. listen starts that listener on a free port and points the DAO at it, and close
 * stops it after each test. Each test calls one DAO method and expects a DaoException whose
 * message names the missing web licence. It then checks the recorded request with substring
 * searches or with sends, which looks for a Property element holding a given Value.
 */
package com.obroren.dm.fcr.dao;

import static org.junit.Assert.*;

import com.obroren.da.UrlDataSource;
import com.obroren.dm.DaoException;
import com.obroren.dm.StubUtil;
import com.obroren.dm.fcr.LsanFabric;
import com.obroren.dm.fcr.LsanFabricImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What LsanFabricDaoImpl sends, read off a listener that takes the switch's place; the licence
 * check then refuses its empty answer.
 */
public class LsanFabricDaoImplTest {

    private HttpServer server;
    /**
     * Volatile because the listener thread writes it and the test thread reads it once the DAO
     * call has thrown. It holds only the latest request body.
     */
    private volatile String sent;
    private LsanFabricDaoImpl dao;

    @Before
    public void listen() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                sent = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                // A length of -1 sends the 200 with no response body at all.
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        server.start();
        dao = new LsanFabricDaoImpl(null, new UrlDataSource("http://127.0.0.1:" + server.getAddress().getPort()));
    }

    @After
    public void close() {
        server.stop(0);
    }

    private static boolean sends(String request, String property, String value) {
        // The property name and value go into the regex unescaped, so they must contain no regex
        // metacharacters. [^>]* skips the Property tag's other attributes, and \\s* allows
        // whitespace before Value.
        return Pattern.compile("<Property name=\"" + property + "\"[^>]*>\\s*<Value>" + value + "</Value>").matcher(request).find();
    }

    private void assertRefused(DaoException e) {
        assertTrue(e.getMessage(), e.getMessage().indexOf("Web License is not present") != -1);
    }

    @Test
    public void requestedFabricIdOfABackboneFabricIsWhatUpdateSends() {
        LsanFabricImpl local = new LsanFabricImpl(2);
        local.setFabricType(LsanFabric.FABRIC_TYPE_LOCAL);
        local.setRequestedFabricId(5);
        // Setting a requested id on a local fabric is expected to record no modified property,
        // unlike the backbone fabric sent below.
        assertTrue(local.getModifiedProperties().isEmpty());

        LsanFabricImpl backbone = new LsanFabricImpl(1);
        backbone.setFabricType(LsanFabric.FABRIC_TYPE_BACKBONE);
        backbone.setRequestedFabricId(5);
        StubUtil.addRealMethod(LsanFabricDaoImpl.class.getName() + ".updateDomainObject", false);
        try {
            dao.updateDomainObject(backbone);
            fail("the licence check let the answer through");
        } catch (DaoException e) {
            assertRefused(e);
        }
        assertTrue(sent, sent.indexOf("opcode=\"SetInstance\"") != -1);
        assertTrue(sent, sent.indexOf("name=\"Obroren_Fabric\"") != -1);
        assertTrue(sent, sends(sent, "RequestedFabricID", "5"));
        // FabricID 1 is the backbone's constructor argument, so the update carries both the
        // instance id and the requested id 5.
        assertTrue(sent, sends(sent, "FabricID", "1"));
    }

    @Test
    public void getFabricSendsItsFabricIdAsAProperty() {
        StubUtil.addRealMethod(LsanFabricDaoImpl.class.getName() + ".getFabric", false);
        try {
            dao.getFabric(7);
            fail("the licence check let the answer through");
        } catch (DaoException e) {
            assertRefused(e);
        }
        assertTrue(sent, sent.indexOf("opcode=\"GetInstance\"") != -1);
        assertTrue(sent, sends(sent, "FabricID", "7"));
    }
}
