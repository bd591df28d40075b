/*
 * Runs a resume through JobHuntingService's whole life: issue it, list it, open it, modify it and
 * delete it. It also checks that every call reports the connection-failure text when the backend
 * is down. Each call fills an Answer, which the test reads right after the call returns.
 */
package com.brirarel.university.service;

import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.DetailsJobHunting;
import com.brirarel.university.model.PartTimeJob;
import com.brirarel.university.requestmodel.IssueJobHuntingRequestModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JobHuntingServiceTest extends StubServerTest {

    private final JobHuntingService service = new JobHuntingService(RuntimeEnvironment.getApplication());

    @SuppressWarnings("unchecked")
    private List<PartTimeJob> list(String kind) {
        Answer answer = new Answer();
        service.resumebList(kind, "商丘", answer);
        return (List<PartTimeJob>) answer.value;
    }

    @Test
    public void issuedCvIsListedOpenedModifiedAndDeleted() {
        logIn(member("小李", "13900000005"));
        IssueJobHuntingRequestModel model = new IssueJobHuntingRequestModel();
        model.setName("李同学");
        model.setType("翻译");
        model.setProvince("河南");
        model.setCity("商丘");
        model.setSchool("商丘师范学院");
        model.setAddTime("1700000000000");
        Answer issued = new Answer();
        service.issueJobHunting(model, issued);
        // This service gives the new id as an Integer.
        int id = (Integer) issued.value;

        // The list shows the resume's name as its title and its type as its kind.
        assertEquals("李同学", list("全部").get(0).getTitle());
        assertEquals("翻译", list("翻译").get(0).getKind());
        // A kind that differs from the resume's type lists nothing.
        assertEquals(0, list("家教").size());

        Answer opened = new Answer();
        service.jobHunting(id, opened);
        assertEquals("商丘师范学院", ((DetailsJobHunting) opened.value).getSchool());

        // The same model, with stern added, is sent to modify the resume with that id.
        model.setStern("英语六级");
        Answer modified = new Answer();
        service.modifyJobHunting(model, id, modified);
        assertNull(modified.error);
        // Reusing the Answer replaces its value with the modified details.
        service.jobHunting(id, opened);
        assertEquals("英语六级", ((DetailsJobHunting) opened.value).getStern());

        Answer deleted = new Answer();
        service.deleteJobHunting(id, deleted);
        assertNull(deleted.error);
        assertEquals(0, list("全部").size());
        Answer gone = new Answer();
        // Once deleted, opening the resume answers with 简历不存在.
        service.jobHunting(id, gone);
        assertTrue(gone.error.contains("简历不存在"));
    }

    @Test
    public void everyCallAnswersAFailureWhenTheBackendCannotBeReached() {
        backendDown();
        IssueJobHuntingRequestModel model = new IssueJobHuntingRequestModel();
        // Each call gets its own Answer, so every failure is checked separately.
        Answer[] answers = {new Answer(), new Answer(), new Answer(), new Answer(), new Answer()};
        service.issueJobHunting(model, answers[0]);
        service.jobHunting(1, answers[1]);
        service.deleteJobHunting(1, answers[2]);
        service.modifyJobHunting(model, 1, answers[3]);
        service.resumebList("全部", "商丘", answers[4]);
        for (Answer answer : answers) {
            assertEquals("服务器连接失败，请稍后重试", answer.error);
        }
    }
}
