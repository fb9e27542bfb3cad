package com.syvalio.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.garrevo.core.ImMessage;
import com.garrevo.core.ProtocolSession;
import com.garrevo.core.QDService;
import com.garrevo.core.ServiceListener;
import com.syvalio.community.api.ServerConfig;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.GreetingBean;
import com.syvalio.community.api.bean.HongBaoBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.JFBean;
import com.syvalio.community.api.bean.UserListBean;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.mvp.contract.JfContract;
import com.syvalio.community.presenter.GroupPresenter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import testsupport.StandIn;

/** The HTTP API as the screens call it (ApiManager, and GroupPresenter for sign-in) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private static final String SESSION = "s1";
    private final ApiManager api = ApiManager.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    private static <T> T ok(Flowable<T> call) {
        return call.blockingFirst();
    }

    private static Throwable error(Flowable<?> call) {
        List<Throwable> errors = call.test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).errors();
        assertEquals(1, errors.size());
        return errors.get(0);
    }

    private void register(String account, String name) {
        ok(api.registerPhone(account, "pw-" + account, "", name));
    }

    private String createCommunity(String owner, String name) {
        HttpResult r = ok(api.addCommunity(SESSION, owner, name, "", "  tag", "about " + name));
        return r.getProp().getCommunityId();
    }

    private String createTeam(String owner, String communityId, String name) {
        ok(api.addTeam(SESSION, owner, communityId, name, "", "", "intro"));
        for (Object row : ok(ApiManagerTest.teams(owner))) {
            com.syvalio.community.api.bean.TeamBean.bean team = (com.syvalio.community.api.bean.TeamBean.bean) row;
            if (team.getName().equals(name)) return team.getId();
        }
        throw new AssertionError("team not listed");
    }

    private static Flowable<List<Object>> teams(String owner) {
        return new com.syvalio.community.data.remote.TeamRemoteSource().loadTeams("", owner, "", 1, 100)
                .map(r -> new ArrayList<Object>(r.getContent().getDataList()));
    }

    @Test
    public void registeredAccountLogsInOverIm() throws Exception {
        register("dave", "Dave");
        final boolean[] loggedIn = {false};
        QDService service = Robolectric.setupService(QDService.class);
        service.initSession(new ServiceListener() {
            public void onMessageReceived(ImMessage message) { }
            public void onSessionUpdate(ProtocolSession session) { }
            public void onNotify(int flag, String errType, String message) { }
            public void onStatusChanged(int type, int errCode, String errMsg) { loggedIn[0] |= type == QDService.STATE_LOGGED_IN; }
            public void onError(int errorcode, String errorMessage) { }
            public void onProgress(String fileName, int percentage) { }
            public void onMessagesReceived(List<ImMessage> messages) { }
        });
        service.setServerAddress(ServerConfig.getInstance().getHost(), 5510);
        service.login("dave", "pw-dave");
        StandIn.await(() -> loggedIn[0]);
        assertEquals("Dave", service.session.userInfo.userName);
        service.disconnect();
    }

    @Test
    public void registeringAnExistingAccountIsRefusedWithItsMessage() {
        register("erin", "Erin");
        Throwable e = error(api.registerPhone("erin", "x", "", "Other"));
        assertEquals("account already exists", ErrorHandler.handle(e).message);
    }

    @Test
    public void createdCommunityIsListed() {
        register("frank", "Frank");
        String id = createCommunity("frank", "Gardeners");
        HttpResult<CommunityBean> list = ok(api.getCommunityList(SESSION, 1, 10, "frank"));
        assertEquals(1, list.getContent().getDataList().size());
        CommunityBean.bean community = list.getContent().getDataList().get(0);
        assertEquals(id, community.getId());
        assertEquals("Gardeners", community.getName());
        assertEquals(1, community.getRole());
    }

    @Test
    public void teamMemberAddedIsListedWithRoles() {
        register("gina", "Gina");
        register("hank", "Hank");
        String teamId = createTeam("gina", createCommunity("gina", "Chess"), "Openings");
        ok(api.addTeamUser(SESSION, "gina", teamId, "hank"));
        List<UserListBean.bean> members = ok(api.getTeamUsers(SESSION, "gina", teamId, "", 1, 100)).getContent().getDataList();
        assertEquals(2, members.size());
        assertEquals("gina", members.get(0).getLoginName());
        assertEquals(1, members.get(0).getRole());
        assertEquals("Hank", members.get(1).getUserName());
        assertEquals(0, members.get(1).getRole());
    }

    @Test
    public void greetingAddedIsListed() {
        register("ivy", "Ivy");
        String communityId = createCommunity("ivy", "Runners");
        String teamId = createTeam("ivy", communityId, "Morning");
        ok(api.addTeamGreeting(SESSION, communityId, teamId, "", "welcome!", "1", "1"));
        List<GreetingBean.bean> greetings = ok(api.getTeamGreeting(SESSION, communityId, teamId, "")).getContent().getDataList();
        assertEquals(1, greetings.size());
        assertEquals("welcome!", greetings.get(0).getContent());
        assertEquals(1, greetings.get(0).getType());
    }

    @Test
    public void redPacketIsGrabbedAndItsDetailsAddUp() {
        register("jack", "Jack");
        register("kate", "Kate");
        register("liam", "Liam");
        HttpResult sent = ok(api.addHongBao(SESSION, "jack", "t1", "luck", "t1", "10", "2", "2", "2"));
        String id = sent.getProp().gethBId();
        ok(api.getHongBao(SESSION, "kate", id));
        assertEquals("already grabbed", ErrorHandler.handle(error(api.getHongBao(SESSION, "kate", id))).message);
        ok(api.getHongBao(SESSION, "liam", id));
        assertEquals("nothing left", ErrorHandler.handle(error(api.getHongBao(SESSION, "jack", id))).message);

        HttpResult<HongBaoBean> details = ok(api.getHongBaoUserList(SESSION, id));
        assertEquals("Jack", details.getProp().gethBIssuerInfo().getName());
        assertEquals("10", details.getProp().gethBFee());
        List<HongBaoBean.bean> grabs = details.getContent().getDataList();
        assertEquals(2, grabs.size());
        assertEquals(10, Integer.parseInt(grabs.get(0).getFee()) + Integer.parseInt(grabs.get(1).getFee()));
    }

    @Test
    public void redPacketWithMoreSharesThanPointsIsRefused() {
        register("mia", "Mia");
        Throwable e = error(api.addHongBao(SESSION, "mia", "t1", "luck", "t1", "2", "5", "2", "2"));
        assertEquals("wrong amount or count", ErrorHandler.handle(e).message);
    }

    /** The view side of SignActivity, as GroupPresenter drives it. */
    static class SignView implements JfContract.JfView {
        final List<Object> results = new ArrayList<>();

        public <T> AutoDisposeConverter<T> autoDisposeScope() { return AutoDispose.autoDisposable(ScopeProvider.UNBOUND); }
        public void onJfLoaded(HttpResult<JFBean> data) { results.add(data); }
        public void onJfError(Throwable throwable) { results.add(throwable); }
        public void onJfFinish() { }
        public void onJfActionSuccess(HttpResult dao) { results.add(dao); }
        public void onJfComplete() { }
        public void onJfActionResult(HttpResult result) { results.add(result); }
        public void onJfDone(HttpResult result) { results.add(result); }
        public void onJfStart() { }
    }

    @Test
    public void signingInTwiceInOneDayIsRefused() throws Exception {
        register("nina", "Nina");
        String communityId = createCommunity("nina", "Bakers");
        SignView view = new SignView();
        GroupPresenter presenter = new GroupPresenter();
        presenter.attachView(view);

        presenter.addJf(SESSION, communityId, "nina", "2");
        StandIn.await(() -> view.results.size() == 1);
        assertTrue(view.results.get(0) instanceof HttpResult);
        presenter.addJf(SESSION, communityId, "nina", "2");
        StandIn.await(() -> view.results.size() == 2);
        assertEquals("already signed in today", ((Throwable) view.results.get(1)).getMessage());

        presenter.loadJfConfig(SESSION, communityId, "nina", "2");
        StandIn.await(() -> view.results.size() == 3);
        assertEquals("1", ((HttpResult) view.results.get(2)).getProp().getCount());
        presenter.loadJfRecords(SESSION, communityId, "nina", 1, 10);
        StandIn.await(() -> view.results.size() == 4);
        assertEquals(1, ((HttpResult<JFBean>) view.results.get(3)).getContent().getDataList().size());
    }

    @Test
    public void uploadedImageIsFetchedBackByItsUrl() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), png);
        HttpResult r = ok(api.uploadImage(file));
        assertNotNull(r.getProp().getPath());
        try (InputStream in = new URL(r.getProp().getUrl()).openStream()) {
            byte[] back = new byte[png.length];
            assertEquals(png.length, in.read(back));
            assertArrayEquals(png, back);
        }
    }
}
