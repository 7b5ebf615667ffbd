package support;

import com.calvidor.healthy.hut.HealthyApplication;

import hospital.HospitalServer;

import org.junit.rules.ExternalResource;

/** The stand-in hospital server on its own data for each test, with the app's WEB_ADDRESS pointed at it. */
public class Hospital extends ExternalResource {
    private HospitalServer server;

    @Override
    protected void before() {
        server = HospitalServer.start(0);
        HealthyApplication.WEB_ADDRESS = server.url();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String url() {
        return server.url();
    }
}
