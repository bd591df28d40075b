/*
 * Exercises RecruitmentService: issue a posting as a recruiter, filter the list, open it as
 * another member, apply, and read the applicants. It also checks the refusal messages and the
 * connection-failure text. issue acts as whichever member is logged in at the time, and apply
 * sends the logged-in member's id from MyApplication, so the order of logIn calls decides who does
 * what.
 */
package com.brirarel.university.service;

import com.brirarel.university.MyApplication;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.DetailsRecruitment;
import com.brirarel.university.model.Member;
import com.brirarel.university.model.PartTimeJob;
import com.brirarel.university.model.RecruitmentApply;
import com.brirarel.university.requestmodel.ApplyRecruitmentRequestModel;
import com.brirarel.university.requestmodel.IssueRecruitmentRequestModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RecruitmentServiceTest extends StubServerTest {

    private final RecruitmentService service = new RecruitmentService(RuntimeEnvironment.getApplication());

    private int issue() {
        IssueRecruitmentRequestModel model = new IssueRecruitmentRequestModel();
        model.setTitle("小学数学家教");
        model.setSalary("80元/小时");
        model.setNumber("2");
        model.setTypeName("周末兼职");
        model.setKindName("家教");
        model.setProvince("河南");
        model.setCity("商丘");
        model.setAddress("文化路");
        model.setAddTime("1700000000000");
        Answer answer = new Answer();
        service.issueRecruitment(model, answer);
        // This service gives the new id as an Integer.
        return (Integer) answer.value;
    }

    private Answer apply(int id, String name) {
        ApplyRecruitmentRequestModel model = new ApplyRecruitmentRequestModel();
        model.setId(id);
        // The applicant is the member logged in when apply runs.
        model.setMemberId(new MyApplication(RuntimeEnvironment.getApplication()).getMemberId());
        model.setName(name);
        model.setMobile("13900000002");
        model.setAddTime("1700000100000");
        Answer answer = new Answer();
        service.applyRecruitment(model, answer);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String type, String kind, String city) {
        Answer answer = new Answer();
        service.partTimeJobList(type, kind, city, answer);
        return (List<Object>) answer.value;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void issuedRecruitmentIsListedOpensAndTakesAnApplication() {
        logIn(member("星光家教", "13800000001"));
        int id = issue();

        // 不限 matches any value of the type or kind; the posting is weekend work of kind 家教 in 商丘.
        List<Object> found = list("不限", "家教", "商丘");
        assertEquals(1, found.size());
        assertEquals("小学数学家教", ((PartTimeJob) found.get(0)).getTitle());
        assertEquals(1, list("周末兼职", "不限", "商丘").size());
        assertEquals(0, list("不限", "翻译", "商丘").size());
        assertEquals(0, list("长期兼职", "不限", "商丘").size());
        // A different kind, type or city each leaves the list empty.
        assertEquals(0, list("不限", "不限", "郑州").size());

        logIn(member("小王", "13900000002"));
        Answer opened = new Answer();
        service.recruitment(id, opened);
        DetailsRecruitment details = (DetailsRecruitment) opened.value;
        assertEquals("80元/小时", details.getSalary());
        // The recruiter's name is the member who was logged in when the posting was issued.
        assertEquals("星光家教", details.getRecruiterName());
        // The flag is 0 for a member who has not applied and turns 1 after applying, as checked
        // below.
        assertEquals(0, details.getApplyFlag());

        assertNull(apply(id, "王同学").error);
        Answer applicants = new Answer();
        service.recruitmentApplyList(id, applicants);
        RecruitmentApply applicant = ((List<RecruitmentApply>) applicants.value).get(0);
        assertEquals("王同学", applicant.getApplyName());
        // applyName is the name typed into the application; memberName is the account's own name.
        assertEquals("小王", applicant.getMemberName());
        service.recruitment(id, opened);
        details = (DetailsRecruitment) opened.value;
        assertEquals(1, details.getApplyFlag());
        assertEquals("王同学", details.getApplyMember().get(0).getName());
    }

    @Test
    public void refusalsReachOnFailWithTheMessage() {
        Member recruiter = logIn(member("星光家教", "13800000001"));
        int id = issue();
        Answer missing = new Answer();
        // The test relies on id + 1 naming no recruitment; the value stays null and only the error
        // is set.
        service.recruitment(id + 1, missing);
        assertNull(missing.value);
        assertTrue(missing.error.contains("招聘信息不存在"));

        logIn(member("小王", "13900000002"));
        Answer notApplied = new Answer();
        // Cancelling before applying is refused with 您还未报名.
        service.cancelApplyRecruitment(id, notApplied);
        assertTrue(notApplied.error.contains("您还未报名"));
        apply(id, "王同学");
        // The first application's answer is ignored; the second by the same member is refused with
        // 您已报名.
        assertTrue(apply(id, "王同学").error.contains("您已报名"));

        logIn(recruiter);
        Answer delete = new Answer();
        // Once someone has applied, the recruiter cannot delete the posting.
        service.deleteRecruitment(id, delete);
        assertTrue(delete.error.contains("已有人报名，不能删除"));
    }

    @Test
    public void callsAnswerAFailureWhenTheBackendCannotBeReached() {
        backendDown();
        Answer issued = new Answer();
        // An empty model still gets the connection-failure text, not some other error.
        service.issueRecruitment(new IssueRecruitmentRequestModel(), issued);
        Answer opened = new Answer();
        service.recruitment(1, opened);
        assertEquals("服务器连接失败，请稍后重试", issued.error);
        assertEquals("服务器连接失败，请稍后重试", opened.error);
    }
}
